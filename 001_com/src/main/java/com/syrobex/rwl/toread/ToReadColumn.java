/*
 * Declares the to-read table's columns as constants, each created through
 * GenericTableColumn.create with this class and a name string. Most names come from the shared
 * common or assignment column enums through name(), so they match those constant names. A few
 * columns use literal strings instead. getAll returns what the column registry holds for this
 * class. Java initialises the static constants before getAll's body runs, so every column created
 * here exists by then.
 */
package com.syrobex.rwl.toread;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumnRegistry;
import com.syrobex.rwl.todo.table.AssignmentColumnFactory;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory;

public class ToReadColumn {

    /**
     * Each column's name is the enum constant's name; for example, CommonColumn.STATE gives the
     * name STATE. Renaming an enum constant therefore also renames the column here.
     */
    public static final GenericTableColumn STATE = create(TodoTableCommonColumnFactory.CommonColumn.STATE);
    public static final GenericTableColumn PRIORITY = create(TodoTableCommonColumnFactory.CommonColumn.PRIORITY);
    /**
     * This constant is named ASSIGNED_TO, but its column name is REPORTING_DOCTOR, taken from the
     * enum constant passed in.
     */
    public static final GenericTableColumn ASSIGNED_TO = create(AssignmentColumnFactory.AssignmentColumn.REPORTING_DOCTOR);
    public static final GenericTableColumn PACS_ASSIGNMENT = create(AssignmentColumnFactory.AssignmentColumn.PACS_ASSIGNMENT);
    public static final GenericTableColumn RIS_ASSIGNMENT = create(AssignmentColumnFactory.AssignmentColumn.RIS_ASSIGNMENT);
    /**
     * Literal names are checked against no enum, so a changed spelling here gives a different
     * column name.
     */
    public static final GenericTableColumn OBSERVATION_DATE = create("OBSERVATION_DATE");
    public static final GenericTableColumn ORGANIZATION = create(TodoTableCommonColumnFactory.CommonColumn.ORGANIZATION);
    public static final GenericTableColumn ENTERING_ORGANIZATION = create(TodoTableCommonColumnFactory.CommonColumn.ENTERING_ORGANIZATION);
    public static final GenericTableColumn SITE_CODE = create(TodoTableCommonColumnFactory.CommonColumn.SITE_CODE);
    public static final GenericTableColumn MODALITY = create(TodoTableCommonColumnFactory.CommonColumn.MODALITY);
    public static final GenericTableColumn STUDY_DESCRIPTION = create(TodoTableCommonColumnFactory.CommonColumn.STUDY_DESCRIPTION);
    public static final GenericTableColumn PATIENT_NAME = create(TodoTableCommonColumnFactory.CommonColumn.PATIENT_NAME);
    public static final GenericTableColumn PATIENT_CLASS = create(TodoTableCommonColumnFactory.CommonColumn.PATIENT_CLASS);
    public static final GenericTableColumn PATIENT_LOCATION = create(TodoTableCommonColumnFactory.CommonColumn.PATIENT_LOCATION);
    public static final GenericTableColumn ACCESSION_NUMBER = create(TodoTableCommonColumnFactory.CommonColumn.ACCESSION_NUMBER);
    public static final GenericTableColumn IMAGE_COUNT = create(TodoTableCommonColumnFactory.CommonColumn.IMAGE_COUNT);
    public static final GenericTableColumn PATIENT_ID = create(TodoTableCommonColumnFactory.CommonColumn.PATIENT_ID);
    public static final GenericTableColumn READING_GROUP = create(TodoTableCommonColumnFactory.CommonColumn.READING_GROUP);
    public static final GenericTableColumn PATIENT_AGE = create(TodoTableCommonColumnFactory.CommonColumn.PATIENT_AGE);
    public static final GenericTableColumn DATE_OF_BIRTH = create(TodoTableCommonColumnFactory.CommonColumn.DATE_OF_BIRTH);
    public static final GenericTableColumn REFERRING_DOCTOR = create(TodoTableCommonColumnFactory.CommonColumn.REFERRING_DOCTOR);
    public static final GenericTableColumn ACTUAL_OBSERVATION_DATE = create("ACTUAL_OBSERVATION_DATE");
    public static final GenericTableColumn COMPLETED_DATE = create("COMPLETED_DATE");
    public static final GenericTableColumn REQUESTED_DATE_TIME = create(TodoTableCommonColumnFactory.CommonColumn.REQUESTED_DATE_TIME);
    public static final GenericTableColumn DUE_IN = create("DUE_IN");
    public static final GenericTableColumn PATIENT_INSURANCE_TYPE = create(TodoTableCommonColumnFactory.CommonColumn.PATIENT_INSURANCE_TYPE);

    /**
     * LOCK_OWNER and LOCK_STATE are the columns ToReadFilterMatchExpressionBuilder maps with
     * equality filters to the requested procedure's lock owner and lock state.
     */
    public static final GenericTableColumn LOCAL_STATE = create("LOCAL_STATE");
    public static final GenericTableColumn LOCK_OWNER = create("LOCK_OWNER");
    public static final GenericTableColumn LOCK_STATE = create("LOCK_STATE");

    /**
     * Both overloads create the column against ToReadColumn.class, which is the key getAll
     * queries.
     */
    private static GenericTableColumn create(final String columnName) {
        return GenericTableColumn.create(ToReadColumn.class, columnName);
    }

    /**
     * Same as create(column.name()), so any enum type can supply a name.
     */
    private static GenericTableColumn create(final Enum column) {
        return GenericTableColumn.create(ToReadColumn.class, column.name());
    }

    /**
     * The returned list is built from the registry, not from the fields declared above.
     */
    public static ImmutableList getAll() {
        return GenericTableColumnRegistry.getAllColumns(ToReadColumn.class);
    }
}
