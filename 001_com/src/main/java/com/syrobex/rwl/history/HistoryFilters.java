/*
 * Builds the filter header for the History table: one static converter map turns chosen filter
 * values into query strings, and the instance constructor registers an editor for each column. The
 * converter map must exist before the editors, because the constructor passes it to the superclass
 * first and the image-count editor later reads its converter back through getConverter. The Last
 * Dictated column is special: its choices depend on the longest period the dictated query allows.
 * Its "All" entry shows that limit in its label, and its converter treats "All" as no filter at
 * all.
 */
package com.syrobex.rwl.history;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.util.SiteCodeProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filterheader.FilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* All column editors for the History panel
*/
public class HistoryFilters extends AbstractWorklistTableFilters {
	private static final int THIRTY_DAYS_IN_HOURS = 24 * 30;
	private static final int SEVEN_DAYS_IN_HOURS = 24 * 7;
	private static final String LAST = "Last ";

	public HistoryFilters(Map priorityKeyMap,
			Map organizationCodeMap,
			Map modalityMap,
			Set organizations,
			SiteCodeProvider siteCodeProvider,
			long maxQueryTimeInHours,
			LinkedHashMap patientClassMapping,
			LinkedHashMap patientLocationMapping,
			boolean patientAgeQueryImplemented,
			boolean patientInsuranceTypeSupported) {

		// The converter map is built by a static method because it is needed in the super call,
		// before any instance field or method exists.
		super(createColumnFilterValueConverter(priorityKeyMap, patientClassMapping));
		initializeFilterEditorRenderers(priorityKeyMap, organizationCodeMap, organizations, modalityMap,
				siteCodeProvider, maxQueryTimeInHours, patientClassMapping, patientLocationMapping,
				patientAgeQueryImplemented, patientInsuranceTypeSupported);
	}

	/**
	 * Periods over 48 hours are shown in whole days, using integer division: 720 gives "Last 30
	 * Days", 100 gives "Last 4 Days" (the remainder is dropped), and 48 stays "Last 48 Hours".
	 */
	private static String getLabel(long hours) {
		if (hours > 48) {
			return LAST + hours / 24 + " Days";
		} else {
			return LAST + hours + " Hours";
		}
	}

	private static ColumnFilterValueConverter createColumnFilterValueConverter(Map priorityKeyMap,
			LinkedHashMap patientClassMapping) {
		ColumnFilterValueConverterMap converters = new ColumnFilterValueConverterMap();

		converters.putFilterValueConverter(HistoryColumn.PRIORITY,
				createWorklistPropertyKeyFilterValueConverter(priorityKeyMap));
		converters.putFilterValueConverter(HistoryColumn.IMAGE_COUNT, createImageCountFilterValueConverter());
		converters.putFilterValueConverter(HistoryColumn.STUDY_DATE, createDateFilterConverter(HistoryColumn.STUDY_DATE));
		// Patient age uses the same date converter as study date, keyed by its own column.
		converters.putFilterValueConverter(HistoryColumn.PATIENT_AGE, createDateFilterConverter(HistoryColumn.PATIENT_AGE));
		converters.putFilterValueConverter(HistoryColumn.LAST_DICTATED, createLastDictatedDateFilterConverter());
		converters.putFilterValueConverter(HistoryColumn.PATIENT_CLASS,
				createWorklistPropertyKeyFilterValueConverter(patientClassMapping));

		return converters;
	}

	/**
	 * Must run after the super constructor: the image-count editor gets its converter back from
	 * the map passed to super.
	 */
	private void initializeFilterEditorRenderers(Map priorityKeyMap,
			Map organizationCodeMap,
			Set organizations,
			Map modalityMap,
			SiteCodeProvider siteCodeProvider,
			long maxQueryTimeInHours,
			LinkedHashMap patientClassMapping,
			LinkedHashMap patientLocationMapping,
			boolean patientAgeQueryImplemented,
			boolean patientInsuranceTypeSupported) {

		addPatientAgeFilter(HistoryColumn.PATIENT_AGE, patientAgeQueryImplemented);
		addValueChooserFilter(HistoryColumn.ORGANIZATION,
				createOrganizationFilterEditor(HistoryColumn.ORGANIZATION, organizations, organizationCodeMap));
		addValueChooserFilter(HistoryColumn.PATIENT_LOCATION,
				createPatientLocationFilterEditor(HistoryColumn.PATIENT_LOCATION, patientLocationMapping));
		addValueChooserFilter(HistoryColumn.PATIENT_CLASS,
				createPatientClassFilterEditor(HistoryColumn.PATIENT_CLASS, patientClassMapping));
		addValueChooserFilter(HistoryColumn.PRIORITY,
				createPriorityFilterEditor(HistoryColumn.PRIORITY, priorityKeyMap));
		addValueChooserFilter(HistoryColumn.IMAGE_COUNT,
				createImageCountFilterEditor(HistoryColumn.IMAGE_COUNT, getConverter(HistoryColumn.IMAGE_COUNT)));
		addValueChooserFilter(HistoryColumn.MODALITY, createModalityFilterEditor(HistoryColumn.MODALITY, modalityMap));
		addValueChooserFilter(HistoryColumn.SITE_CODE,
				createDynamicSiteFilterEditor(HistoryColumn.SITE_CODE, siteCodeProvider));
		addValueChooserFilter(HistoryColumn.STUDY_DATE,
				createDateFilterEditor(HistoryColumn.STUDY_DATE, createSearchStudyDateItems(), SearchDateItem.ALL_DATES));

		addValueChooserFilter(HistoryColumn.LAST_DICTATED,
				createDateFilterEditor(HistoryColumn.LAST_DICTATED, SearchDateItem.ALL_DATES, createLastDictatedDateValueLabelMap(maxQueryTimeInHours)));

		addTextFieldFilter(HistoryColumn.STUDY_DESCRIPTION);
		addTextFieldFilter(HistoryColumn.PATIENT_NAME);
		addTextFieldFilter(HistoryColumn.PATIENT_ID);
		addTextFieldFilter(HistoryColumn.ACCESSION_NUMBER);
		addTextFieldFilter(HistoryColumn.READING_GROUP);
		addTextFieldFilter(HistoryColumn.ENTERING_ORGANIZATION);
		addTextFieldFilter(HistoryColumn.REFERRING_DOCTOR);
		// The insurance-type column gets a text filter only when the data service supports it;
		// otherwise no filter is registered for that column.
		if (patientInsuranceTypeSupported) {
			addTextFieldFilter(HistoryColumn.PATIENT_INSURANCE_TYPE);
		}

		addEmptyFieldFilter(HistoryColumn.DATE_OF_BIRTH);
		addEmptyFieldFilter(HistoryColumn.OBSERVATION_DATE);
		addEmptyFieldFilter(HistoryColumn.REQUESTED_DATE_TIME);
	}

	/**
	 * Pairs each Last Dictated choice with its label, keeping the list order through LinkedHashMap
	 * so the chooser shows them as built. ALL_DATES is relabelled to show the query limit, so with
	 * maxQueryTimeInHours 720 it reads "All ( Last 30 Days )" and with 24 it reads "All ( Last 24
	 * Hours )".
	 */
	private static Map createLastDictatedDateValueLabelMap(long maxQueryTimeInHours) {
		Collection items = createSearchLastDictatedDateItems(maxQueryTimeInHours);
		Map labels = new LinkedHashMap<SearchDateItem, ValueDescriptionLabel>();
		for(Iterator it = items.iterator(); it.hasNext();) {
			SearchDateItem item = (SearchDateItem)it.next();
			String label;
			if (item.equals(SearchDateItem.ALL_DATES)) {
				label = "All ( " + getLabel(maxQueryTimeInHours) + " )";
			} else {
				label = item.getLabel();
			}
			labels.put(item, new ValueDescriptionLabel(label));
		}
		return labels;
	}


	/**
	 * Create a converter from the Last Dictated filter value, which is a "time modified" chooser,
	 * i.e. Last 2 Hours, to its filter string, i.e. "Last 2 Hours".
	 * Converting from a string is not supported.
	 * @return Converter from the Last Dictated filter values to filter strings.
	 */
	static FilterValueConverter createLastDictatedDateFilterConverter() {
		// Accepts at most one value, because the chooser picks a single period. An empty list and
		// ALL_DATES both give "", meaning no date limit in the filter string. Any other
		// SearchDateItem gives its own label.
		FilterValueConverter converter =
			new FilterValueConverter() {
				public String convertToString(List values) {
					if (values.isEmpty()) {
						return "";
					}
					// Two or more values, or a value that is not a SearchDateItem, throw
					// IllegalArgumentException rather than being dropped.
					if (values.size() > 1) {
						throw new IllegalArgumentException(
								"We should have only one value in the " + HistoryColumn.LAST_DICTATED +
								" filter got values: " +	values);
					}

					Object o = values.get(0);
					if (!(o instanceof SearchDateItem)) {
						throw new IllegalArgumentException("Unsupported LAST DICTATED DATE filter value: " + o);
					} else {
						SearchDateItem dateItem = (SearchDateItem)o;
						if (dateItem.equals(SearchDateItem.ALL_DATES)) {
							return "";
						} else {
							return dateItem.getLabel();
						}
					}
				}

				// Only the one-way conversion exists, so nothing may try to restore this column's
				// filter from a string.
				public List convertFromString(String value) {
					throw new UnsupportedOperationException(
					"convertFromString not supported for the patient order Last Dictated Date column");
				}
			};
		return converter;
	}

	/**
	 * Starts with the five short periods and adds longer ones only when the query limit goes
	 * strictly past them. A limit of exactly 48 adds nothing; 168 adds LAST_48_HOURS but not
	 * LAST_7_DAYS; 721 adds all three.
	 */
	private static List createSearchLastDictatedDateItems(long maxQueryTimeInHours) {
		// Lists.newArrayList returns a growable ArrayList, which the add calls below rely on.
		List items = Lists.newArrayList(new SearchDateItem[] {
		        SearchDateItem.LAST_2_HOURS,
		        SearchDateItem.LAST_6_HOURS,
		        SearchDateItem.LAST_12_HOURS,
		        SearchDateItem.LAST_24_HOURS,
				SearchDateItem.TODAY
		});
		if (maxQueryTimeInHours > 48) {
			items.add(SearchDateItem.LAST_48_HOURS);
		}
		if (maxQueryTimeInHours > SEVEN_DAYS_IN_HOURS) {
			items.add(SearchDateItem.LAST_7_DAYS);
		}
		if (maxQueryTimeInHours > THIRTY_DAYS_IN_HOURS) {
			items.add(SearchDateItem.LAST_30_DAYS);
		}
		// ALL_DATES always goes last, after any optional periods.
		items.add(SearchDateItem.ALL_DATES);
		return items;
	}
}
