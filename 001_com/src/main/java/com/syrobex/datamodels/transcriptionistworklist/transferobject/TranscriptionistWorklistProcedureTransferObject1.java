/*
 * Transfers a TranscriptionistWorklistProcedure: six single-valued properties go into typed
 * fields, and the scheduled procedure steps go into a new list. readResolve then sets all of them
 * on a new procedure. The steps are read through getScheduledProcedureSteps but written back as
 * the ProcedureStepList property. The steps are held as they come and are not turned into
 * procedure-step transfer objects here.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Collection;
import java.util.Date;

public class TranscriptionistWorklistProcedureTransferObject1 {

  /**
   * Holds the value of the PrincipalReportDate property.
   */
  private Date mPrincipaleReportDate;

  private WorklistPersonName mPrincipalReportInterpreter;

  private String mPrincipalReportInterpreterId;

  /**
   * Raw collection of the objects getScheduledProcedureSteps returned, in their iteration order.
   */
  private Collection mProcedureStepList;

  private String mReasonForStudy;

  private String mRequestedProcedureId;

  private String mStudyDescription;

  public TranscriptionistWorklistProcedureTransferObject1() {
  }

  /**
   * Casts each property to its field's type, so a value of another type throws ClassCastException,
   * and nulls stay null.
   */
  public TranscriptionistWorklistProcedureTransferObject1(
      TranscriptionistWorklistProcedure procedure) {
    mPrincipaleReportDate =
        (Date) procedure.getProperty(TranscriptionistWorklistProcedure.PrincipalReportDate);
    mPrincipalReportInterpreter =
        (WorklistPersonName) procedure
            .getProperty(TranscriptionistWorklistProcedure.PrincipalReportInterpreter);
    mPrincipalReportInterpreterId =
        (String) procedure
            .getProperty(TranscriptionistWorklistProcedure.PrincipalReportInterpreterId);
    mReasonForStudy = (String) procedure
        .getProperty(TranscriptionistWorklistProcedure.ReasonForStudy);
    mRequestedProcedureId =
        (String) procedure.getProperty(TranscriptionistWorklistProcedure.RequestedProcedureId);
    mStudyDescription = (String) procedure
        .getProperty(TranscriptionistWorklistProcedure.StudyDescription);
    // Lists.newArrayList copies the steps into a new ArrayList, so later changes to the
    // procedure's collection do not reach this object. A null collection makes this call throw
    // NullPointerException.
    mProcedureStepList =
        Lists.newArrayList(procedure.getScheduledProcedureSteps());
  }

  /**
   * Every field is written back, nulls included, and the step list instance is shared with the
   * rebuilt procedure rather than copied again.
   */
  public TranscriptionistWorklistProcedure readResolve() {
    TranscriptionistWorklistProcedure procedure = new TranscriptionistWorklistProcedure();
    procedure.setProperty(TranscriptionistWorklistProcedure.PrincipalReportDate,
        mPrincipaleReportDate);
    procedure.setProperty(TranscriptionistWorklistProcedure.PrincipalReportInterpreter,
        mPrincipalReportInterpreter);
    procedure.setProperty(TranscriptionistWorklistProcedure.PrincipalReportInterpreterId,
        mPrincipalReportInterpreterId);
    procedure.setProperty(TranscriptionistWorklistProcedure.ReasonForStudy, mReasonForStudy);
    procedure.setProperty(TranscriptionistWorklistProcedure.RequestedProcedureId,
        mRequestedProcedureId);
    procedure.setProperty(TranscriptionistWorklistProcedure.StudyDescription, mStudyDescription);
    procedure.setProperty(TranscriptionistWorklistProcedure.ProcedureStepList,
        mProcedureStepList);
    return procedure;
  }

}
