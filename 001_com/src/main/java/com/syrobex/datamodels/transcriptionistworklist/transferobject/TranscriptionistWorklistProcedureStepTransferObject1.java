/*
 * Moves the six properties of a TranscriptionistWorklistProcedureStep, three dates and three
 * strings, into typed fields, and readResolve writes them back under the same keys into a new
 * step. Values are kept by reference, so the Date objects are shared by the source step, this
 * object and the rebuilt step.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;

import java.util.Date;

public class TranscriptionistWorklistProcedureStepTransferObject1 {

  private Date mCompletionDateTime;

  private Date mObservationDateTime;

  private Date mRequestedDateTime;

  private String mModality;

  private String mPriority;

  private String mScheduledProcedureStepId;

  public TranscriptionistWorklistProcedureStepTransferObject1() {
  }

  /**
   * Each property is cast to its field's type, so a value of a different type under one of these
   * keys throws ClassCastException, and null values stay null.
   */
  public TranscriptionistWorklistProcedureStepTransferObject1(
      TranscriptionistWorklistProcedureStep procedureStep) {
    mCompletionDateTime =
        (Date) procedureStep.getProperty(TranscriptionistWorklistProcedureStep.CompletionDateTime);
    mModality = (String) procedureStep.getProperty(TranscriptionistWorklistProcedureStep.Modality);
    mObservationDateTime =
        (Date) procedureStep.getProperty(TranscriptionistWorklistProcedureStep.ObservationDateTime);
    mPriority = (String) procedureStep.getProperty(TranscriptionistWorklistProcedureStep.Priority);
    mRequestedDateTime =
        (Date) procedureStep.getProperty(TranscriptionistWorklistProcedureStep.RequestedDateTime);
    mScheduledProcedureStepId =
        (String) procedureStep
            .getProperty(TranscriptionistWorklistProcedureStep.ScheduledProcedureStepId);
  }

  /**
   * All six keys are set whatever their values, so nulls captured from the source reach
   * setProperty unchanged.
   */
  public TranscriptionistWorklistProcedureStep readResolve() {
    TranscriptionistWorklistProcedureStep procedureStep =
        new TranscriptionistWorklistProcedureStep();
    procedureStep.setProperty(TranscriptionistWorklistProcedureStep.CompletionDateTime,
        mCompletionDateTime);
    procedureStep.setProperty(TranscriptionistWorklistProcedureStep.Modality, mModality);
    procedureStep.setProperty(TranscriptionistWorklistProcedureStep.ObservationDateTime,
        mObservationDateTime);
    procedureStep.setProperty(TranscriptionistWorklistProcedureStep.Priority, mPriority);
    procedureStep.setProperty(TranscriptionistWorklistProcedureStep.RequestedDateTime,
        mRequestedDateTime);
    procedureStep.setProperty(TranscriptionistWorklistProcedureStep.ScheduledProcedureStepId,
        mScheduledProcedureStepId);
    return procedureStep;
  }
}
