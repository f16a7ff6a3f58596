package com.syrobex.rwl.inprogress;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumnRegistry;
import com.syrobex.rwl.todo.table.AssignmentColumnFactory.AssignmentColumn;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory.CommonColumn;

public class InProgressColumn {

	/**
	 * Static fields initialize in declaration order when the class is first used, so every column
	 * here is created before the body of any static method such as getAll runs.
	 */
	public static final GenericTableColumn STATE = create(CommonColumn.STATE);
	public static final GenericTableColumn PRIORITY = create(CommonColumn.PRIORITY);
	/**
	 * The identifier comes from the enum, not the field name: ASSIGNED_TO is created as
	 * "REPORTING_DOCTOR", while RIS_ASSIGNMENT below is "RIS_ASSIGNMENT".
	 */
	public static final GenericTableColumn ASSIGNED_TO = create(AssignmentColumn.REPORTING_DOCTOR);
	public static final GenericTableColumn PACS_ASSIGNMENT = create(AssignmentColumn.PACS_ASSIGNMENT);
	public static final GenericTableColumn RIS_ASSIGNMENT = create(AssignmentColumn.RIS_ASSIGNMENT);
	/**
	 * Columns with no shared enum constant, namely STUDY_DATE, OBSERVATION_DATE, LOCAL_STATE,
	 * LOCK_OWNER and LOCK_STATE, are named with literal strings through the String overload.
	 */
	public static final GenericTableColumn STUDY_DATE = create("STUDY_DATE");
	public static final GenericTableColumn ORGANIZATION = create(CommonColumn.ORGANIZATION);
	public static final GenericTableColumn ENTERING_ORGANIZATION = create(CommonColumn.ENTERING_ORGANIZATION);
	public static final GenericTableColumn SITE_CODE = create(CommonColumn.SITE_CODE);
	public static final GenericTableColumn MODALITY = create(CommonColumn.MODALITY);
	public static final GenericTableColumn STUDY_DESCRIPTION = create(CommonColumn.STUDY_DESCRIPTION);
	public static final GenericTableColumn PATIENT_NAME = create(CommonColumn.PATIENT_NAME);
	public static final GenericTableColumn PATIENT_CLASS = create(CommonColumn.PATIENT_CLASS);
	public static final GenericTableColumn PATIENT_LOCATION = create(CommonColumn.PATIENT_LOCATION);
	public static final GenericTableColumn ACCESSION_NUMBER = create(CommonColumn.ACCESSION_NUMBER);
	public static final GenericTableColumn IMAGE_COUNT = create(CommonColumn.IMAGE_COUNT);
	public static final GenericTableColumn PATIENT_ID = create(CommonColumn.PATIENT_ID);
	public static final GenericTableColumn READING_GROUP = create(CommonColumn.READING_GROUP);
	public static final GenericTableColumn PATIENT_AGE = create(CommonColumn.PATIENT_AGE);
	public static final GenericTableColumn DATE_OF_BIRTH = create(CommonColumn.DATE_OF_BIRTH);
	public static final GenericTableColumn REFERRING_DOCTOR = create(CommonColumn.REFERRING_DOCTOR);
	public static final GenericTableColumn OBSERVATION_DATE = create("OBSERVATION_DATE");
	public static final GenericTableColumn REQUESTED_DATE_TIME = create(CommonColumn.REQUESTED_DATE_TIME);
	public static final GenericTableColumn PATIENT_INSURANCE_TYPE = create(CommonColumn.PATIENT_INSURANCE_TYPE);
	public static final GenericTableColumn LOCAL_STATE = create("LOCAL_STATE");
	public static final GenericTableColumn LOCK_OWNER = create("LOCK_OWNER");
	public static final GenericTableColumn LOCK_STATE = create("LOCK_STATE");

	/**
	 * All columns are created with InProgressColumn.class as owner, which is the same key getAll
	 * passes to the registry.
	 */
	private static GenericTableColumn create(String name) {
		return GenericTableColumn.create(InProgressColumn.class, name);
	}

	/**
	 * Uses the enum constant's name() as the column name, so create(CommonColumn.STATE) gives the
	 * same name as create("STATE").
	 */
	private static GenericTableColumn create(Enum<?> enumValue) {
		return GenericTableColumn.create(InProgressColumn.class, enumValue.name());
	}

	/**
	 * Calling this static method initializes the class first, so all constants above have been
	 * created before the registry is queried.
	 */
	public static ImmutableList<GenericTableColumn> getAll() {
		return GenericTableColumnRegistry.getAllColumns(InProgressColumn.class);
	}
}
