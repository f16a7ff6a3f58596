/*
 * Identifies the five to-sign table columns, each created against this class under its constant's
 * own name. ToSignTableStructure defines the columns with these identifiers, and ToSignTable
 * passes this class to its base table.
 */
package com.syrobex.rwl.tosign.table;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

public class ToSignColumn {
    public static final GenericTableColumn PRIORITY = create("PRIORITY");
    public static final GenericTableColumn PATIENT_NAME = create("PATIENT_NAME");
    public static final GenericTableColumn STUDY_DATE = create("STUDY_DATE");
    public static final GenericTableColumn MODALITY = create("MODALITY");
    public static final GenericTableColumn PROCEDURE_DESCRIPTION = create("PROCEDURE_DESCRIPTION");

    private static GenericTableColumn create(String columnName) {
        return GenericTableColumn.create(ToSignColumn.class, columnName);
    }
}
