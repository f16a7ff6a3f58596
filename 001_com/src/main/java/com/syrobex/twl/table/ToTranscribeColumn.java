/*
 * Defines the fixed set of column identifiers for the to-transcribe worklist table. Each constant
 * comes from GenericTableColumn.create with this class and a name string that matches its field
 * name exactly. getAll asks GenericTableColumnRegistry for the columns tied to this class. Because
 * getAll is a static method of this class, calling it first runs the class's static
 * initialisation, so all twenty-nine constants are created before the registry is queried.
 */
package com.syrobex.twl.table;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumnRegistry;

public class ToTranscribeColumn {
    /**
     * Static fields initialise in textual order during class initialisation, so ADDENDUM is
     * created first and LOCK_STATE last. Each constant's string must stay identical to its field
     * name to keep that pairing.
     */
    public static final GenericTableColumn ADDENDUM = create("ADDENDUM");
    public static final GenericTableColumn STATE = create("STATE");
    public static final GenericTableColumn PRIORITY = create("PRIORITY");
    public static final GenericTableColumn REPORTING_DOCTOR = create("REPORTING_DOCTOR");
    public static final GenericTableColumn REPORTED_DATE_TIME = create("REPORTED_DATE_TIME");
    public static final GenericTableColumn OBSERVATION_DATE = create("OBSERVATION_DATE");
    public static final GenericTableColumn ORGANIZATION = create("ORGANIZATION");
    public static final GenericTableColumn ENTERING_ORGANIZATION = create("ENTERING_ORGANIZATION");
    public static final GenericTableColumn SITE_CODE = create("SITE_CODE");
    public static final GenericTableColumn MODALITY = create("MODALITY");
    public static final GenericTableColumn STUDY_DESCRIPTION = create("STUDY_DESCRIPTION");
    public static final GenericTableColumn PATIENT_NAME = create("PATIENT_NAME");
    public static final GenericTableColumn PATIENT_CLASS = create("PATIENT_CLASS");
    public static final GenericTableColumn PATIENT_LOCATION = create("PATIENT_LOCATION");
    public static final GenericTableColumn ACCESSION_NUMBER = create("ACCESSION_NUMBER");
    public static final GenericTableColumn IMAGE_COUNT = create("IMAGE_COUNT");
    public static final GenericTableColumn PATIENT_ID = create("PATIENT_ID");
    public static final GenericTableColumn READING_GROUP = create("READING_GROUP");
    public static final GenericTableColumn PATIENT_AGE = create("PATIENT_AGE");
    public static final GenericTableColumn DATE_OF_BIRTH = create("DATE_OF_BIRTH");
    public static final GenericTableColumn REFERRING_DOCTOR = create("REFERRING_DOCTOR");
    public static final GenericTableColumn ACTUAL_OBSERVATION_DATE = create("ACTUAL_OBSERVATION_DATE");
    public static final GenericTableColumn COMPLETED_DATE = create("COMPLETED_DATE");
    public static final GenericTableColumn REQUESTED_DATE_TIME = create("REQUESTED_DATE_TIME");
    public static final GenericTableColumn DUE_IN = create("DUE_IN");
    public static final GenericTableColumn PATIENT_INSURANCE_TYPE = create("PATIENT_INSURANCE_TYPE");
    public static final GenericTableColumn LOCAL_STATE = create("LOCAL_STATE");
    public static final GenericTableColumn LOCK_OWNER = create("LOCK_OWNER");
    public static final GenericTableColumn LOCK_STATE = create("LOCK_STATE");

    /**
     * Every constant goes through this helper, so all of them are created with
     * ToTranscribeColumn.class as their owning class.
     */
    private static GenericTableColumn create(String name) { return GenericTableColumn.create(ToTranscribeColumn.class, name); }

    /**
     * The list is returned as a raw ImmutableList, so callers must cast its elements to
     * GenericTableColumn themselves.
     */
    public static ImmutableList getAll() {
        return GenericTableColumnRegistry.getAllColumns(ToTranscribeColumn.class);
    }

}
