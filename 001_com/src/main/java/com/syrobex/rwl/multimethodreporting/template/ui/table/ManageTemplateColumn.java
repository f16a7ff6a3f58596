/*
 * Defines the column keys of the template management table and their display order. Callers get
 * the columns through values, because whether the work type column is shown depends on the UI
 * configuration.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.List;

public class ManageTemplateColumn {

    public static final GenericTableColumn ACTIVE = createColumn("ACTIVE");
    public static final GenericTableColumn SCOPE = createColumn("SCOPE");
    public static final GenericTableColumn DISPLAY_NAME = createColumn("DISPLAY_NAME");
    public static final GenericTableColumn WORK_TYPE = createColumn("WORK_TYPE");
    public static final GenericTableColumn MODALITY = createColumn("MODALITY");
    public static final GenericTableColumn PROCEDURE_DESCRIPTION = createColumn("PROCEDURE_DESCRIPTION");
    public static final GenericTableColumn ORGANIZATION_CODE = createColumn("ORGANIZATION_CODE");

    /**
     * Builds the list in display order: ACTIVE, DISPLAY_NAME, WORK_TYPE, MODALITY,
     * PROCEDURE_DESCRIPTION, ORGANIZATION_CODE, SCOPE. When the configuration does not support
     * work types, WORK_TYPE is removed, leaving six columns instead of seven. The result is
     * immutable, so callers cannot change the shared column order.
     */
    public static List values(MmrUiConfigurationUtils.MmrUiConfiguration mmrUiConfiguration) {

        List columns = Lists.newArrayList(ACTIVE, DISPLAY_NAME, WORK_TYPE, MODALITY, PROCEDURE_DESCRIPTION,
                ORGANIZATION_CODE, SCOPE);

        if (!mmrUiConfiguration.supportsWorkType()) {
            columns.remove(WORK_TYPE);
        }

        return ImmutableList.copyOf(columns);
    }

    /**
     * Each column is registered against this class under the same text as its constant's name.
     */
    private static GenericTableColumn createColumn(String columnName) {
        return GenericTableColumn.create(ManageTemplateColumn.class, columnName);
    }

}
