/*
 * Captures eight properties of a WorklistScheduledProcedureStep and can build a new step from
 * them. The constructor reads each property and casts it to String, Date or Long, and readResolve
 * writes each value back under the same key on a newly created step. The status is read from and
 * written to the HL7 status property.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;

import java.util.Date;

public class WorklistScheduledProcedureStepTransferObject1 {

	private String mScheduledProcedureStepId;
	private String mScheduledProcedureStepStatus;
	private String mScheduledProcedureStepPriority;
	private String mModality;
	private Date mObservationDateTime;
	private Date mCompletionDateTime;
	private Date mRequestedDateTime;
	private Long mComputedPatientAge;

	public WorklistScheduledProcedureStepTransferObject1() {
	}

	/**
	 * Each cast throws ClassCastException if the step holds a value of another type under that
	 * key; a null property simply leaves the field null.
	 */
	public WorklistScheduledProcedureStepTransferObject1(WorklistScheduledProcedureStep step) {
		mScheduledProcedureStepId =
			(String) step.getProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepId);
		mScheduledProcedureStepStatus =
			(String) step.getProperty(WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus);
		mScheduledProcedureStepPriority =
			(String) step.getProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepPriority);
		mModality = (String) step.getProperty(WorklistScheduledProcedureStep.Modality);
		mObservationDateTime = (Date) step.getProperty(WorklistScheduledProcedureStep.ObservationDateTime);
		mCompletionDateTime = (Date) step.getProperty(WorklistScheduledProcedureStep.CompletionDateTime);
		mRequestedDateTime = (Date) step.getProperty(WorklistScheduledProcedureStep.RequestedDateTime);
		// The patient age is held as a Long object, so a missing age stays null instead of
		// becoming zero.
		mComputedPatientAge = (Long) step.getProperty(WorklistScheduledProcedureStep.ComputedPatientAge);
	}

	/**
	 * Returns a new step on each call, setting all eight properties, including those that are
	 * null.
	 */
	public WorklistScheduledProcedureStep readResolve() {
		WorklistScheduledProcedureStep step = new WorklistScheduledProcedureStep();
		step.setProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepId, mScheduledProcedureStepId);
		step.setProperty(
			WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus, mScheduledProcedureStepStatus);
		step.setProperty(
			WorklistScheduledProcedureStep.ScheduledProcedureStepPriority, mScheduledProcedureStepPriority);
		step.setProperty(WorklistScheduledProcedureStep.Modality, mModality);
		step.setProperty(WorklistScheduledProcedureStep.ObservationDateTime, mObservationDateTime);
		step.setProperty(WorklistScheduledProcedureStep.CompletionDateTime, mCompletionDateTime);
		step.setProperty(WorklistScheduledProcedureStep.RequestedDateTime, mRequestedDateTime);
		step.setProperty(WorklistScheduledProcedureStep.ComputedPatientAge, mComputedPatientAge);
		return step;
	}

}
