/*
 * Configures the column filters for the to-read worklist table. The constructor first passes the
 * superclass a map of value converters keyed by column, then registers an editor for each
 * filterable column in one of four ways: patient age, value chooser, free text or empty field. The
 * two steps share the image-count column: its editor is built from
 * getConverter(ToReadColumn.IMAGE_COUNT), the column that createColumnFilterValueConverter
 * registers a converter for, so the converters must be in place before the editors are created.
 */
package com.syrobex.rwl.toread;

import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.util.SiteCodeProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ToReadFilters extends AbstractWorklistTableFilters {

    public ToReadFilters(
            Map priorityMap,
            Map organizationMap,
            Map modalityMap,
            Set organizations,
            SiteCodeProvider siteCodeProvider,
            LinkedHashMap patientClassMapping,
            LinkedHashMap patientLocationMapping,
            boolean ageQueryImplemented,
            boolean insuranceTypeSupported) {
        // The converter map is built by a static method because Java forbids calling instance
        // methods on this object until the superclass constructor has returned.
        super(createColumnFilterValueConverter(priorityMap, patientClassMapping));
        initializeFilterEditorRenderers(
                priorityMap,
                organizationMap,
                organizations,
                modalityMap,
                siteCodeProvider,
                patientClassMapping,
                patientLocationMapping,
                ageQueryImplemented,
                insuranceTypeSupported);
    }

    /**
     * Registers converters for five columns. Priority and patient class use property-key
     * converters built from their own maps, image count gets its dedicated converter, and
     * observation date and patient age both use date converters. Columns without an entry here get
     * no converter from this map.
     */
    private static ColumnFilterValueConverter createColumnFilterValueConverter(
            Map priorityMap, LinkedHashMap patientClassMapping) {
        ColumnFilterValueConverterMap converterMap = new ColumnFilterValueConverterMap();
        converterMap.putFilterValueConverter(
                ToReadColumn.PRIORITY, createWorklistPropertyKeyFilterValueConverter(priorityMap));
        converterMap.putFilterValueConverter(
                ToReadColumn.IMAGE_COUNT, createImageCountFilterValueConverter());
        converterMap.putFilterValueConverter(
                ToReadColumn.OBSERVATION_DATE, createDateFilterConverter(ToReadColumn.OBSERVATION_DATE));
        converterMap.putFilterValueConverter(
                ToReadColumn.PATIENT_AGE,
                createDateFilterConverter(ToReadColumn.PATIENT_AGE));
        converterMap.putFilterValueConverter(
                ToReadColumn.PATIENT_CLASS,
                createWorklistPropertyKeyFilterValueConverter(patientClassMapping));
        return converterMap;
    }

    private void initializeFilterEditorRenderers(
            Map priorityMap,
            Map organizationMap,
            Set organizations,
            Map modalityMap,
            SiteCodeProvider siteCodeProvider,
            LinkedHashMap patientClassMapping,
            LinkedHashMap patientLocationMapping,
            boolean ageQueryImplemented,
            boolean insuranceTypeSupported) {
        // Patient age is handled on its own path, and the ageQueryImplemented flag passed in
        // decides how that filter is set up.
        addPatientAgeFilter(ToReadColumn.PATIENT_AGE, ageQueryImplemented);
        addValueChooserFilter(
                ToReadColumn.ORGANIZATION,
                createOrganizationFilterEditor(ToReadColumn.ORGANIZATION, organizations, organizationMap));
        addValueChooserFilter(
                ToReadColumn.PATIENT_LOCATION,
                createPatientLocationFilterEditor(ToReadColumn.PATIENT_LOCATION, patientLocationMapping));
        addValueChooserFilter(
                ToReadColumn.PATIENT_CLASS,
                createPatientClassFilterEditor(ToReadColumn.PATIENT_CLASS, patientClassMapping));
        addValueChooserFilter(ToReadColumn.PRIORITY, createPriorityFilterEditor(ToReadColumn.PRIORITY, priorityMap));
        addValueChooserFilter(
                ToReadColumn.IMAGE_COUNT,
                createImageCountFilterEditor(ToReadColumn.IMAGE_COUNT, getConverter(ToReadColumn.IMAGE_COUNT)));
        addValueChooserFilter(ToReadColumn.MODALITY, createModalityFilterEditor(ToReadColumn.MODALITY, modalityMap));
        addValueChooserFilter(
                ToReadColumn.SITE_CODE, createDynamicSiteFilterEditor(ToReadColumn.SITE_CODE, siteCodeProvider));
        // The observation date chooser is built from the study-date search items, with
        // SearchDateItem.ALL_DATES passed in as well.
        addValueChooserFilter(
                ToReadColumn.OBSERVATION_DATE,
                createDateFilterEditor(
                        ToReadColumn.OBSERVATION_DATE, createSearchStudyDateItems(), SearchDateItem.ALL_DATES));

        addTextFieldFilter(ToReadColumn.STUDY_DESCRIPTION);
        addTextFieldFilter(ToReadColumn.ASSIGNED_TO);
        addTextFieldFilter(ToReadColumn.PACS_ASSIGNMENT);
        addTextFieldFilter(ToReadColumn.RIS_ASSIGNMENT);
        addTextFieldFilter(ToReadColumn.PATIENT_NAME);
        addTextFieldFilter(ToReadColumn.PATIENT_ID);
        addTextFieldFilter(ToReadColumn.ACCESSION_NUMBER);
        addTextFieldFilter(ToReadColumn.READING_GROUP);
        addTextFieldFilter(ToReadColumn.ENTERING_ORGANIZATION);
        addTextFieldFilter(ToReadColumn.REFERRING_DOCTOR);
        // The insurance type column gets a text filter only when the backend supports it.
        // Otherwise no filter is registered for that column at all.
        if (insuranceTypeSupported) {
            addTextFieldFilter(ToReadColumn.PATIENT_INSURANCE_TYPE);
        }

        // The remaining columns are registered through addEmptyFieldFilter instead of a chooser or
        // a text field.
        addEmptyFieldFilter(ToReadColumn.DUE_IN);
        addEmptyFieldFilter(ToReadColumn.LOCK_OWNER);
        addEmptyFieldFilter(ToReadColumn.DATE_OF_BIRTH);
        addEmptyFieldFilter(ToReadColumn.ACTUAL_OBSERVATION_DATE);
        addEmptyFieldFilter(ToReadColumn.COMPLETED_DATE);
        addEmptyFieldFilter(ToReadColumn.REQUESTED_DATE_TIME);
    }
}
