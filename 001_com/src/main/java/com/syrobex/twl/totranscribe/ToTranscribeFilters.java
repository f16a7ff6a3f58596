/*
 * Sets up the filter editors in the to-transcribe table header. The superclass gets a value
 * converter that only covers the priority column, built from the site's priority key map. The
 * constructor then registers three kinds of header filter. Organization, priority and modality get
 * value choosers fed by the maps and organization set passed in. Free-text columns get text
 * fields, and a further set of columns gets empty-field filters.
 */
package com.syrobex.twl.totranscribe;

import com.syrobex.lib.desktoputilities.filtering.AbstractTableFilters;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.twl.table.ToTranscribeColumn;

import java.util.Map;
import java.util.Set;

public class ToTranscribeFilters extends AbstractTableFilters {
    public ToTranscribeFilters(
            Map<String, String> priorityKeyMap,
            Map<String, String> organizationCodeMap,
            Map<String, String> modalityMap,
            Set<String> organizations) {
        // The converter map must be built in a static helper because it goes to the superclass
        // constructor, before any instance method can run.
        super(createColumnFilterValueConverter(priorityKeyMap));
        initializeFilterEditorRenderers(priorityKeyMap, organizationCodeMap, organizations, modalityMap);
    }

    private static ColumnFilterValueConverter createColumnFilterValueConverter(Map<String, String> priorityKeyMap) {
        ColumnFilterValueConverterMap map = new ColumnFilterValueConverterMap();
        // Only the priority column translates filter values, using priorityKeyMap; other columns
        // pass their values through unchanged.
        map.putFilterValueConverter(ToTranscribeColumn.PRIORITY, createWorklistPropertyKeyFilterValueConverter(priorityKeyMap));
        return map;
    }

    private void initializeFilterEditorRenderers(Map<String, String> priorityKeyMap, Map<String, String> organizationCodeMap, Set<String> organizations, Map<String, String> modalityMap) {
        // Organization choices come from the organizations set, with organizationCodeMap supplying
        // the code mapping for the editor.
        addValueChooserFilter(ToTranscribeColumn.ORGANIZATION, createOrganizationFilterEditor(ToTranscribeColumn.ORGANIZATION, organizations, organizationCodeMap));
        addValueChooserFilter(ToTranscribeColumn.PRIORITY, createPriorityFilterEditor(ToTranscribeColumn.PRIORITY, priorityKeyMap));
        addValueChooserFilter(ToTranscribeColumn.MODALITY, createModalityFilterEditor(ToTranscribeColumn.MODALITY, modalityMap));

        // Free-text filters for columns that the expression builder matches with contains-any or
        // equals.
        addTextFieldFilter(ToTranscribeColumn.STUDY_DESCRIPTION);
        addTextFieldFilter(ToTranscribeColumn.REPORTING_DOCTOR);
        addTextFieldFilter(ToTranscribeColumn.PATIENT_NAME);
        addTextFieldFilter(ToTranscribeColumn.PATIENT_ID);
        addTextFieldFilter(ToTranscribeColumn.ACCESSION_NUMBER);
        addTextFieldFilter(ToTranscribeColumn.ENTERING_ORGANIZATION);
        addTextFieldFilter(ToTranscribeColumn.REFERRING_DOCTOR);

        // Empty-field filters for these columns; REPORTING_DOCTOR is registered here as well as a
        // text field above, so it is added through both calls.
        addEmptyFieldFilter(ToTranscribeColumn.LOCK_OWNER);
        addEmptyFieldFilter(ToTranscribeColumn.ACTUAL_OBSERVATION_DATE);
        addEmptyFieldFilter(ToTranscribeColumn.COMPLETED_DATE);
        addEmptyFieldFilter(ToTranscribeColumn.REQUESTED_DATE_TIME);
        addEmptyFieldFilter(ToTranscribeColumn.REPORTED_DATE_TIME);
        addEmptyFieldFilter(ToTranscribeColumn.REPORTING_DOCTOR);
        addEmptyFieldFilter(ToTranscribeColumn.PATIENT_AGE);
        addEmptyFieldFilter(ToTranscribeColumn.LOCK_STATE);
    }
}
