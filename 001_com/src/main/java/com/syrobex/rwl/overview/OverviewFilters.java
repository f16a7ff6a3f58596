/*
 * Sets up the overview table's filter header. A static method first builds the value converters
 * passed to the base constructor, for the impression, priority, image count, study date and
 * patient age columns. The constructor then attaches an editor to each filterable column: value
 * choosers, a patient-age filter, text fields, and empty filters for date of birth, observation
 * date and requested date-time. The query limit in hours decides which relative study date ranges
 * are offered, and it also labels the All choice.
 */
package com.syrobex.rwl.overview;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.util.SiteCodeProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.FilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor.MutualExclusivity;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.todo.filtering.SearchImpressionItem;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OverviewFilters extends AbstractWorklistTableFilters
{
	public OverviewFilters( Map priorityValuesMap, Map orgValuesMap, Map modalityValuesMap, Set siteCodes, 
							SiteCodeProvider siteCodeProvider, LinkedHashMap patientLocationValuesMap,
							boolean dynamicSiteFilteringEnabled, long longFutureTimeQueryLimitTimeInHours )
	{
		// The converter map is built statically because it must exist before super runs; later
		// getConverter lookups for impression and image count depend on it.
		super(createColumnFilterValueConverter(priorityValuesMap));

		// The argument order differs from the constructor's, with siteCodes passed before
		// modalityValuesMap to match initializeFilterEditorRenderers.
		initializeFilterEditorRenderers ( priorityValuesMap, orgValuesMap, siteCodes, modalityValuesMap,
										  siteCodeProvider, patientLocationValuesMap,
										  dynamicSiteFilteringEnabled, longFutureTimeQueryLimitTimeInHours ); 
	}
	
	private static ColumnFilterValueConverter createColumnFilterValueConverter( Map priorityValuesMap )
	{
		ColumnFilterValueConverterMap filterConverters = new ColumnFilterValueConverterMap();
		
		filterConverters.putFilterValueConverter( OverviewColumn.IMPRESSION, 
												createImpressionFilterValueConverter( OverviewColumn.IMPRESSION) );
		filterConverters.putFilterValueConverter( OverviewColumn.PRIORITY, 
												createWorklistPropertyKeyFilterValueConverter( priorityValuesMap ) );
		filterConverters.putFilterValueConverter( OverviewColumn.IMAGE_COUNT,
				createImageCountFilterValueConverter() );
		filterConverters.putFilterValueConverter( OverviewColumn.STUDY_DATE,
				createDateFilterConverter( OverviewColumn.STUDY_DATE ) );
		filterConverters.putFilterValueConverter( OverviewColumn.PATIENT_AGE, 
				createDateFilterConverter( OverviewColumn.PATIENT_AGE ) );
		
		return filterConverters;
	}

	/**
	 * Must run after the base constructor, since the impression and image count editors call
	 * getConverter.
	 */
	private void initializeFilterEditorRenderers( Map priorityValuesMap, Map orgValuesMap, Set siteCodes, 
												  Map modalityValuesMap, SiteCodeProvider siteCodeProvider, 
												  LinkedHashMap patientLocationValuesMap,
												  boolean dynamicSiteFilteringEnabled, long longQueryLimitTimeInHours )
	{
		addValueChooserFilter( OverviewColumn.IMPRESSION, 
							   createImpressionFilterEditor(OverviewColumn.IMPRESSION ) );
		addPatientAgeFilter( OverviewColumn.PATIENT_AGE, dynamicSiteFilteringEnabled );
		addValueChooserFilter( OverviewColumn.ORGANIZATION, 
							   createOrganizationFilterEditor( OverviewColumn.ORGANIZATION, siteCodes, orgValuesMap ));
		addValueChooserFilter( OverviewColumn.PATIENT_LOCATION, 
				createPatientLocationFilterEditor( OverviewColumn.PATIENT_LOCATION, patientLocationValuesMap ) );
		addValueChooserFilter( OverviewColumn.PRIORITY, 
				createPriorityFilterEditor(OverviewColumn.PRIORITY, priorityValuesMap ) );
		addValueChooserFilter( OverviewColumn.IMAGE_COUNT, 
				createImageCountFilterEditor( OverviewColumn.IMAGE_COUNT, 
				getConverter( OverviewColumn.IMAGE_COUNT ) ) );
		addValueChooserFilter( OverviewColumn.MODALITY, 
				createModalityFilterEditor( OverviewColumn.MODALITY, modalityValuesMap ));
		// The site code editor draws its values from siteCodeProvider; the siteCodes set goes only
		// to the organization editor.
		addValueChooserFilter( OverviewColumn.SITE_CODE, 
								createDynamicSiteFilterEditor( OverviewColumn.SITE_CODE, siteCodeProvider ) );
		// ALL_DATES is the default selection, and labels come from the limit-dependent map built
		// below.
		addValueChooserFilter( OverviewColumn.STUDY_DATE, 
				createDateFilterEditor( OverviewColumn.STUDY_DATE, SearchDateItem.ALL_DATES, createStudyDateValueLabelMap( longQueryLimitTimeInHours )  ) );
		addTextFieldFilter( OverviewColumn.STUDY_DESCRIPTION );
		addTextFieldFilter( OverviewColumn.PATIENT_NAME );
		addTextFieldFilter( OverviewColumn.PATIENT_ID );
		addTextFieldFilter( OverviewColumn.ACCESSION_NUMBER );
		addTextFieldFilter( OverviewColumn.REFERRING_DOCTOR );	
		addEmptyFieldFilter( OverviewColumn.DATE_OF_BIRTH ); // No filtering supported yet		
		addEmptyFieldFilter( OverviewColumn.OBSERVATION_DATE );
		addEmptyFieldFilter( OverviewColumn.REQUESTED_DATE_TIME );
		
	}
	
	private static FilterValueConverter createImpressionFilterValueConverter( final GenericTableColumn column)
	{

		// One-way converter: turning a filter value into a string works, but parsing a string back
		// throws UnsupportedOperationException.
		return new FilterValueConverter()
		{
			@Override
			public List convertFromString( String filterString )
			{
				throw new UnsupportedOperationException( "convertFromString not supported" );
			}

			@Override
			public String convertToString( List filterValue )
			{
				// An empty selection and ALL_ORDERS both give "", so the no-filter state shows no
				// text; only the first list element is examined.
				if ( filterValue.isEmpty() )
				{
					return "";
				}

				Object value = filterValue.get( 0 );
				// Any other value type is rejected with IllegalArgumentException, naming the
				// column.
				if ( !(value instanceof SearchImpressionItem) )
				{
					throw new IllegalArgumentException( "Unsupported " + column + " filter value: " + value );
				}

				SearchImpressionItem item = (SearchImpressionItem) value;
				if ( SearchImpressionItem.ALL_ORDERS.equals( item ) )
				{
					return "";
				}

				return item.getLabel();
			}
		};

	}

	protected FilterHeaderEditor createImpressionFilterEditor( GenericTableColumn column )
	{
		// Single-selection chooser whose default is ALL_ORDERS.
		MutualExclusivity mutualExclusive = new MutualExclusivity()
		{

			@Override
			public boolean isMutuallyExclusive()
			{
				return true;
			}

			@Override
			public Object getDefaultSelectedValue()
			{
				return SearchImpressionItem.ALL_ORDERS;
			}

		};
		
		Map valuesMap = new LinkedHashMap();
		// One entry per enum value in declaration order, which the LinkedHashMap keeps for
		// display.
		for ( SearchImpressionItem value : SearchImpressionItem.values() )
		{
			ValueDescriptionLabel valueLabel = new ValueDescriptionLabel( value.getLabel() );
			valuesMap.put( value, valueLabel );			
		}
		
		// No extra null choice is added, so ALL_ORDERS stands for the no-filter choice.
		boolean addNullOptionIfSingleSelection = false;

		return new ValueChooserFilterHeaderEditor( column,
				createValueChooserFilterProvider( valuesMap, addNullOptionIfSingleSelection ),
				mutualExclusive, getConverter( column ), false );
	}
	
	/**
	 * Above 48 hours the label is in whole days using integer division: 72 gives "Last 3 Days",
	 * 100 gives "Last 4 Days", and 48 gives "Last 48 Hours".
	 */
	private static String getLabel(long longFutureTimeQueryLimitTimeInHours)
	{
		if ( longFutureTimeQueryLimitTimeInHours > 48 )
		{
			return "Last " + longFutureTimeQueryLimitTimeInHours/24 + " Days";			
		}
		else
		{
			return "Last "+ longFutureTimeQueryLimitTimeInHours + " Hours";
		}
	}
	
	/**
	 * The ALL_DATES entry is relabelled with the limit, so a limit of 168 gives "All ( Last 7 Days
	 * )"; every other item keeps its own label. The LinkedHashMap keeps the chooser order.
	 */
	private static Map createStudyDateValueLabelMap( long longQueryLimitTimeInHours )
	{
		Collection studyDateItems = createSearchStudyDateItems( longQueryLimitTimeInHours );

		Map studyDateValueLabelMap = new LinkedHashMap();

		for ( Iterator it = studyDateItems.iterator(); it.hasNext(); )
		{
			SearchDateItem studyDateItem = (SearchDateItem) it.next();
			final String label;
			if ( studyDateItem.equals( SearchDateItem.ALL_DATES ) )
			{
				label = "All ( " + getLabel( longQueryLimitTimeInHours ) + " )";
			}
			else
			{
				label = studyDateItem.getLabel();
			}
			
			ValueDescriptionLabel valueLabel = new ValueDescriptionLabel(label);
			studyDateValueLabelMap.put( studyDateItem, valueLabel );
		}

		return studyDateValueLabelMap;
	}

	/**
	 * The first four items are always offered, and longer ranges appear only when the limit
	 * strictly exceeds them. For 168 the list is 2h, 6h, 12h, today, 24h, 48h, all; LAST_7_DAYS is
	 * left out because 168 is not above 168.
	 */
	private static Collection createSearchStudyDateItems(long longQueryLimitTimeInHours)
	{
		List searchStudyDateValues = Lists.newArrayList( new SearchDateItem[] {
				SearchDateItem.LAST_2_HOURS, SearchDateItem.LAST_6_HOURS, SearchDateItem.LAST_12_HOURS, SearchDateItem.TODAY,
				});	

		if ( longQueryLimitTimeInHours > 24 ) 
			searchStudyDateValues.add( SearchDateItem.LAST_24_HOURS );
		if ( longQueryLimitTimeInHours > 48 ) 
			searchStudyDateValues.add( SearchDateItem.LAST_48_HOURS );
		if ( longQueryLimitTimeInHours > 168 ) 
			searchStudyDateValues.add( SearchDateItem.LAST_7_DAYS );
		
		// ALL_DATES is always added last, so it ends the chooser list.
		searchStudyDateValues.add( SearchDateItem.ALL_DATES );
		
		return searchStudyDateValues;
	}
}
