/*
 * Defines the columns of the critical results table. Each is created through GenericTableColumn
 * under this class, so getAll can collect them back from GenericTableColumnRegistry by the same
 * class. Shared columns take their id from the name of a CommonColumn constant, and the status
 * column has its own string id.
 */
package com.syrobex.rwl.criticalresult;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumnRegistry;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory.CommonColumn;

/**
 * Column constants of the critical results table, registered under this class.
 */
public class CriticalResultsTableColumn {
	public static final GenericTableColumn STATE = create(CommonColumn.STATE);
	/**
	 * The only column without a CommonColumn counterpart; CriticalResultHistoryPanelExtender uses
	 * this same constant to add the status column to the dictated tab.
	 */
	public static final GenericTableColumn CRITICAL_RESULT_STATUS = create("CRITICAL_RESULT_STATUS");
	public static final GenericTableColumn PRIORITY = create(CommonColumn.PRIORITY);
	public static final GenericTableColumn PATIENT_NAME = create(CommonColumn.PATIENT_NAME);
	public static final GenericTableColumn PATIENT_ID = create(CommonColumn.PATIENT_ID);
	public static final GenericTableColumn PATIENT_CLASS = create(CommonColumn.PATIENT_CLASS);
	public static final GenericTableColumn PATIENT_LOCATION = create(CommonColumn.PATIENT_LOCATION);
	public static final GenericTableColumn PATIENT_AGE = create(CommonColumn.PATIENT_AGE);
	public static final GenericTableColumn DATE_OF_BIRTH = create(CommonColumn.DATE_OF_BIRTH);
	public static final GenericTableColumn ACCESSION_NUMBER = create(CommonColumn.ACCESSION_NUMBER);
	public static final GenericTableColumn MODALITY = create(CommonColumn.MODALITY);
	public static final GenericTableColumn STUDY_DESCRIPTION = create(CommonColumn.STUDY_DESCRIPTION);
	public static final GenericTableColumn ORGANIZATION = create(CommonColumn.ORGANIZATION);
	public static final GenericTableColumn SITE_CODE = create(CommonColumn.SITE_CODE);
	public static final GenericTableColumn REFERRING_DOCTOR = create(CommonColumn.REFERRING_DOCTOR);
	public static final GenericTableColumn REQUESTED_DATE_TIME = create(CommonColumn.REQUESTED_DATE_TIME);
	public static final GenericTableColumn PATIENT_INSURANCE_TYPE = create(CommonColumn.PATIENT_INSURANCE_TYPE);

	private static GenericTableColumn create(String id) {
		return GenericTableColumn.create(CriticalResultsTableColumn.class, id);
	}

	/**
	 * For example, CommonColumn.PATIENT_ID gives the id "PATIENT_ID", so the id follows the enum
	 * constant's name and changes if that constant is renamed.
	 */
	private static GenericTableColumn create(CommonColumn column) {
		return GenericTableColumn.create(CriticalResultsTableColumn.class, column.name());
	}

	public static ImmutableList getAll() {
		// Reads from the registry by class, so its contents come from the create calls above
		// rather than from a list kept here.
		return GenericTableColumnRegistry.getAllColumns(CriticalResultsTableColumn.class);
	}
}
