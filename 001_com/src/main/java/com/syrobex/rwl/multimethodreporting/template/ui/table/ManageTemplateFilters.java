/*
 * Builds the header filters of the template management table. Free-text filters go on the name,
 * work type and procedure description columns, and drop-down value choosers go on the organization
 * and modality columns. Every other column, such as ACTIVE and SCOPE, gets an empty filter. The
 * constructor registers one filter for each column returned by ManageTemplateColumn.values. Later,
 * once a table exists, configureFilters walks the same column list to bind those filters to it and
 * returns the resulting column-to-filter map. Both loops use the same configuration, so they see
 * the same columns.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.filtering.gui.FilterConfigurator;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.ManageTemplateTableUtils;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ManageTemplateFilters extends AbstractWorklistTableFilters {

    private final MmrUiConfigurationUtils.MmrUiConfiguration mMmrUiConfiguration;

    /**
     * Built during field initialization, which runs after super and before the rest of the
     * constructor body. The editor map is therefore ready when the loop below consults it, and it
     * does not depend on the configuration field.
     */
    private final Map VALUE_CHOOSER_FILTER_COLUMNS = createEditorMap();

    public ManageTemplateFilters(MmrUiConfigurationUtils.MmrUiConfiguration mmrUiConfiguration) {
        super(new ColumnFilterValueConverterMap());
        mMmrUiConfiguration = mmrUiConfiguration;

        // The work type column gets a text filter only when the configuration shows it. Order does
        // not matter here, because the list is only used for contains checks.
        List textFieldsToTitle = Lists.newArrayList(ManageTemplateColumn.DISPLAY_NAME);

        if (mmrUiConfiguration.supportsWorkType()) {
            textFieldsToTitle.add(ManageTemplateColumn.WORK_TYPE);
        }

        textFieldsToTitle.add(ManageTemplateColumn.PROCEDURE_DESCRIPTION);

        for (Object value : ManageTemplateColumn.values(mMmrUiConfiguration)) {
            GenericTableColumn column = (GenericTableColumn) value;
            if (textFieldsToTitle.contains(column)) {
                addTextFieldFilter(column, CollectionUtilities.finalList(new Integer[] { 40 }));
            } else if (VALUE_CHOOSER_FILTER_COLUMNS.containsKey(column)) {
                addValueChooserFilter(column, (FilterHeaderEditor) VALUE_CHOOSER_FILTER_COLUMNS.get(column));
            } else {
                // Columns that are neither text nor value-chooser columns still get an entry, so
                // every displayed column has a filter.
                addEmptyFieldFilter(column);
            }
        }
    }

    /**
     * Choices are keyed by organization code and added in Organization.CODE_COMPARATOR order,
     * which the LinkedHashMap keeps. The all-organizations choice is appended last with the label
     * "<Any>".
     */
    private FilterHeaderEditor createOrganizationFilterEditor() {
        Map map = new LinkedHashMap();

        List organizations = Organization.getValues(Organization.CODE_COMPARATOR);
        for (Object organization1 : organizations) {
            Organization organization = (Organization) organization1;
            map.put(organization.getCode(), new ValueDescriptionLabel(organization.getCode(), organization
                    .getDisplayName()));
        }

        map.put(Organization.ALL_ORGANIZATION.getCode(), new ValueDescriptionLabel(Organization.ALL_ORGANIZATION
                .getCode(), "<Any>"));

        return new ValueChooserFilterHeaderEditor(ManageTemplateColumn.ORGANIZATION_CODE, createValueChooserFilterProvider(
                map, false), ValueChooserFilterHeaderEditor.MutualExclusivity.NONE, getConverter(ManageTemplateColumn.ORGANIZATION_CODE),
                true);
    }

    /**
     * Needs a live table, so it is called from the table's constructor once the table exists. The
     * value-chooser columns are passed separately so the configurator can treat them differently.
     * The returned map is what ManageTemplateTable later reads as
     * column-to-MultiColumnPatternFilter.
     */
    public Map configureFilters(ManageTemplateTable manageStudyTable) {
        FilterConfigurator configurator = new FilterConfigurator(manageStudyTable, this, VALUE_CHOOSER_FILTER_COLUMNS
                .keySet());

        for (Object value : ManageTemplateColumn.values(mMmrUiConfiguration)) {
            GenericTableColumn column = (GenericTableColumn) value;
            configurator.addFilter(column);
        }

        return configurator.finish();
    }

    private Map createEditorMap() {
        Map map = new HashMap();

        map.put(ManageTemplateColumn.ORGANIZATION_CODE, createOrganizationFilterEditor());
        // Starts from the modality code-to-label map, adds an "<Any>" choice under ALL_MODALITY's
        // code, then builds the modality editor from it. The finished map is wrapped by finalMap.
        Map buildModalityMap = ManageTemplateTableUtils.buildModalityMap();
        buildModalityMap.put(Modality.ALL_MODALITY.getCode(), "<Any>");
        map.put(ManageTemplateColumn.MODALITY, createModalityFilterEditor(ManageTemplateColumn.MODALITY,
                buildModalityMap));

        return CollectionUtilities.finalMap(map);
    }

}
