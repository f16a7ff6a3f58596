/*
 * Links each study date choice to the scheduled procedure step property that holds that date, so
 * callers can read the date from a step through getDateProperty. OBSERVATION_END_DATE_TIME maps to
 * CompletionDateTime.
 */
package com.syrobex.datamodels.worklist.util;

import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;

public enum StudyDateField {

	OBSERVATION_DATE_TIME(WorklistScheduledProcedureStep.ObservationDateTime),
	REQUESTED_DATE_TIME(WorklistScheduledProcedureStep.RequestedDateTime),
	OBSERVATION_END_DATE_TIME(WorklistScheduledProcedureStep.CompletionDateTime);

	private final WorklistScheduledProcedureStep.ScheduledProcedureStepProperty mDateProperty;

	private StudyDateField(WorklistScheduledProcedureStep.ScheduledProcedureStepProperty dateProperty) {
		mDateProperty = dateProperty;
	}

	public WorklistScheduledProcedureStep.ScheduledProcedureStepProperty getDateProperty() {
		return mDateProperty;
	}
}
