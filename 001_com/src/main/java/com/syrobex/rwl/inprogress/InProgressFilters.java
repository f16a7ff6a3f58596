/*
 * Sets up the in-progress table's filter header. The constructor first builds a map of value
 * converters for five columns and passes it to the superclass. It then registers one filter editor
 * per filterable column. Priority and patient-class maps feed both a converter and an editor.
 * Editors come in three kinds: value choosers for columns with a fixed or provided set of values,
 * text fields for free text, and empty-field filters for the four remaining columns.
 */
package com.syrobex.rwl.inprogress;

import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.util.SiteCodeProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class InProgressFilters extends AbstractWorklistTableFilters {

	/**
	 * The raw Map and LinkedHashMap parameters are passed through unchecked to the converter and
	 * editor helpers; the insurance-type flag only controls whether that column gets a text
	 * filter.
	 */
	public InProgressFilters(
			Map priorities,
			Map<String, String> organizations,
			Map<String, String> modalities,
			Set<String> organizationCodes,
			SiteCodeProvider siteCodeProvider,
			LinkedHashMap patientClasses,
			LinkedHashMap patientLocations,
			boolean enable90PlusPatientAge,
			boolean showPatientInsuranceType) {
		// createColumnFilterValueConverter must be static because it runs as the super() argument,
		// before this instance exists.
		super(createColumnFilterValueConverter(priorities, patientClasses));
		// Runs after super() has stored the converter map, so the image-count editor can look up
		// its converter with getConverter. The arguments are passed as organizations,
		// organizationCodes, modalities, reordered from the constructor's organizations,
		// modalities, organizationCodes to match this method's parameters.
		initializeFilterEditorRenderers(priorities, organizations, organizationCodes, modalities, siteCodeProvider, patientClasses,
				patientLocations, enable90PlusPatientAge, showPatientInsuranceType);
	}

	private static ColumnFilterValueConverter createColumnFilterValueConverter(Map priorities,
			LinkedHashMap patientClasses) {

		// Only five columns get value converters: priority and patient class from key maps, image
		// count, and study date and patient age from the date converter factory, each built for
		// its own column.
		ColumnFilterValueConverterMap converterMap = new ColumnFilterValueConverterMap();

		converterMap.putFilterValueConverter(InProgressColumn.PRIORITY,
				createWorklistPropertyKeyFilterValueConverter(priorities));

		converterMap.putFilterValueConverter(InProgressColumn.IMAGE_COUNT,
				createImageCountFilterValueConverter());

		converterMap.putFilterValueConverter(InProgressColumn.STUDY_DATE,
				createDateFilterConverter(InProgressColumn.STUDY_DATE));

		// Patient age uses the same date converter factory as study date, built here for the
		// PATIENT_AGE column.
		converterMap.putFilterValueConverter(InProgressColumn.PATIENT_AGE,
				createDateFilterConverter(InProgressColumn.PATIENT_AGE));

		converterMap.putFilterValueConverter(InProgressColumn.PATIENT_CLASS,
				createWorklistPropertyKeyFilterValueConverter(patientClasses));

		return converterMap;
	}

	private void initializeFilterEditorRenderers(Map priorities,
			Map<String, String> organizations,
			Set<String> organizationCodes,
			Map<String, String> modalities,
			SiteCodeProvider siteCodeProvider,
			LinkedHashMap patientClasses,
			LinkedHashMap patientLocations,
			boolean enable90PlusPatientAge,
			boolean showPatientInsuranceType) {
		// The patient-age filter's 90-plus option is switched by the enable90PlusPatientAge
		// argument.
		addPatientAgeFilter(InProgressColumn.PATIENT_AGE, enable90PlusPatientAge);

		addValueChooserFilter(InProgressColumn.ORGANIZATION, createOrganizationFilterEditor(
				InProgressColumn.ORGANIZATION, organizationCodes, organizations));

		addValueChooserFilter(InProgressColumn.PRIORITY, createPriorityFilterEditor(
				InProgressColumn.PRIORITY, priorities));

		// Reads back the IMAGE_COUNT converter from the map given to the superclass, so the editor
		// and the value conversion use the same converter.
		addValueChooserFilter(InProgressColumn.IMAGE_COUNT, createImageCountFilterEditor(InProgressColumn.IMAGE_COUNT,
				getConverter(InProgressColumn.IMAGE_COUNT)));

		addValueChooserFilter(InProgressColumn.MODALITY, createModalityFilterEditor(
				InProgressColumn.MODALITY, modalities));

		// The site editor takes the SiteCodeProvider itself rather than a fixed list of codes.
		addValueChooserFilter(InProgressColumn.SITE_CODE, createDynamicSiteFilterEditor(
				InProgressColumn.SITE_CODE, siteCodeProvider));

		// The study-date chooser defaults to SearchDateItem.ALL_DATES.
		addValueChooserFilter(InProgressColumn.STUDY_DATE, createDateFilterEditor(
				InProgressColumn.STUDY_DATE, createSearchStudyDateItems(), SearchDateItem.ALL_DATES));

		addValueChooserFilter(InProgressColumn.PATIENT_LOCATION, createPatientLocationFilterEditor(
				InProgressColumn.PATIENT_LOCATION, patientLocations));

		addValueChooserFilter(InProgressColumn.PATIENT_CLASS, createPatientClassFilterEditor(
				InProgressColumn.PATIENT_CLASS, patientClasses));

		addTextFieldFilter(InProgressColumn.STUDY_DESCRIPTION);
		addTextFieldFilter(InProgressColumn.ASSIGNED_TO);
		addTextFieldFilter(InProgressColumn.PACS_ASSIGNMENT);
		addTextFieldFilter(InProgressColumn.RIS_ASSIGNMENT);
		addTextFieldFilter(InProgressColumn.PATIENT_NAME);
		addTextFieldFilter(InProgressColumn.PATIENT_ID);
		addTextFieldFilter(InProgressColumn.ACCESSION_NUMBER);
		addTextFieldFilter(InProgressColumn.READING_GROUP);
		addTextFieldFilter(InProgressColumn.ENTERING_ORGANIZATION);
		addTextFieldFilter(InProgressColumn.REFERRING_DOCTOR);

		// The insurance-type text filter is added only when the flag is set;
		// InProgressFilterMatchExpressionBuilder defines a converter for that column either way.
		if (showPatientInsuranceType) {
			addTextFieldFilter(InProgressColumn.PATIENT_INSURANCE_TYPE);
		}

		// These four columns get an empty-field filter rather than a chooser or text field.
		addEmptyFieldFilter(InProgressColumn.LOCK_OWNER);
		addEmptyFieldFilter(InProgressColumn.DATE_OF_BIRTH);
		addEmptyFieldFilter(InProgressColumn.OBSERVATION_DATE);
		addEmptyFieldFilter(InProgressColumn.REQUESTED_DATE_TIME);
	}
}
