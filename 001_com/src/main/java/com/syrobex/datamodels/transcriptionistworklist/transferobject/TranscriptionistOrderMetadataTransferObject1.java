/*
 * Copies an order's metadata into one typed field per key, reading from
 * TranscriptionistOrderMetadata's key-based properties; readResolve then writes each field back
 * under the same key into a new metadata object. The requested procedures are read through
 * getRequestedProcedures but written back as the RequestedProcedureList property. Each field keeps
 * the object the source held, so dates and person names are shared rather than duplicated, except
 * for the procedure collection, which is copied into a new list.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Collection;
import java.util.Date;

public class TranscriptionistOrderMetadataTransferObject1 {

  private String mAccessionNumber;

  private String mFillerOrderNumber;

  private String mPlacerOrderNumber;

  private String mVisitNumber;

  private String mEnteringOrganization;

  private String mNormalizedPriority;

  private String mOrganizationCode;

  /**
   * The same Date instance the source metadata held, since no defensive copy is taken here.
   */
  private Date mPatientDateOfBirth;

  /**
   * Kept apart from mPatientDateOfBirth and written back under its own key, and neither method
   * compares the two values.
   */
  private String mPatientDateOfBirthLiteral;

  private String mPatientId;

  private WorklistPersonName mPatientName;

  private String mPatientSex;

  private WorklistPersonName mReferringDoctor;

  private String mReferringDoctorId;

  private String mSiteCode;

  /**
   * Raw collection holding whatever getRequestedProcedures yields, in its iteration order.
   */
  private Collection mProcedureList;

  public TranscriptionistOrderMetadataTransferObject1() {
  }

  /**
   * Each getProperty result is cast to its field's type, so a value of any other type under one of
   * these keys throws ClassCastException, while null values pass the cast and stay null.
   */
  public TranscriptionistOrderMetadataTransferObject1(
      TranscriptionistOrderMetadata orderMetadata) {
    mAccessionNumber =
        (String) orderMetadata.getProperty(TranscriptionistOrderMetadata.AccessionNumber);
    mFillerOrderNumber =
        (String) orderMetadata.getProperty(TranscriptionistOrderMetadata.FillerOrderNumber);
    mPlacerOrderNumber =
        (String) orderMetadata.getProperty(TranscriptionistOrderMetadata.PlacerOrderNumber);
    mVisitNumber =
        (String) orderMetadata.getProperty(TranscriptionistOrderMetadata.VisitNumber);
    mEnteringOrganization =
        (String) orderMetadata.getProperty(TranscriptionistOrderMetadata.EnteringOrganization);
    mNormalizedPriority =
        (String) orderMetadata.getProperty(TranscriptionistOrderMetadata.NormalizedPriority);
    mOrganizationCode =
        (String) orderMetadata.getProperty(TranscriptionistOrderMetadata.OrganizationCode);

    Date patientDateOfBirth =
        (Date) orderMetadata.getProperty(TranscriptionistOrderMetadata.PatientDateOfBirth);
    mPatientDateOfBirth = patientDateOfBirth;

    mPatientDateOfBirthLiteral =
        (String) orderMetadata
            .getProperty(TranscriptionistOrderMetadata.PatientDateOfBirthLiteral);
    mPatientId =
        (String) orderMetadata.getProperty(TranscriptionistOrderMetadata.PatientId);
    mPatientName =
        (WorklistPersonName) orderMetadata.getProperty(TranscriptionistOrderMetadata.PatientName);
    mPatientSex =
        (String) orderMetadata.getProperty(TranscriptionistOrderMetadata.PatientSex);

    mReferringDoctor =
        (WorklistPersonName) orderMetadata
            .getProperty(TranscriptionistOrderMetadata.ReferringDoctor);
    mReferringDoctorId =
        (String) orderMetadata
            .getProperty(TranscriptionistOrderMetadata.ReferringDoctorId);
    mSiteCode =
        (String) orderMetadata.getProperty(TranscriptionistOrderMetadata.SiteCode);
    // Lists.newArrayList copies the procedures into a new ArrayList, so later changes to the
    // source collection do not reach this object. A null result from getRequestedProcedures makes
    // this call throw NullPointerException.
    mProcedureList =
        Lists.newArrayList(orderMetadata.getRequestedProcedures());
  }

  /**
   * Calls setProperty for all sixteen keys whatever their values, so null fields are handed to the
   * new metadata object unchanged, and how a null is stored is left to setProperty.
   */
  public TranscriptionistOrderMetadata readResolve() {
    TranscriptionistOrderMetadata orderMetadata = new TranscriptionistOrderMetadata();
    orderMetadata.setProperty(TranscriptionistOrderMetadata.AccessionNumber, mAccessionNumber);
    orderMetadata.setProperty(TranscriptionistOrderMetadata.FillerOrderNumber, mFillerOrderNumber);
    orderMetadata.setProperty(TranscriptionistOrderMetadata.PlacerOrderNumber, mPlacerOrderNumber);
    orderMetadata.setProperty(TranscriptionistOrderMetadata.VisitNumber, mVisitNumber);
    orderMetadata.setProperty(TranscriptionistOrderMetadata.EnteringOrganization,
        mEnteringOrganization);
    orderMetadata.setProperty(TranscriptionistOrderMetadata.NormalizedPriority,
        mNormalizedPriority);
    orderMetadata.setProperty(TranscriptionistOrderMetadata.OrganizationCode, mOrganizationCode);

    orderMetadata.setProperty(TranscriptionistOrderMetadata.PatientDateOfBirth,
        mPatientDateOfBirth);
    orderMetadata.setProperty(TranscriptionistOrderMetadata.PatientDateOfBirthLiteral,
        mPatientDateOfBirthLiteral);
    orderMetadata.setProperty(TranscriptionistOrderMetadata.PatientId, mPatientId);
    orderMetadata.setProperty(TranscriptionistOrderMetadata.PatientName, mPatientName);
    orderMetadata.setProperty(TranscriptionistOrderMetadata.PatientSex, mPatientSex);

    orderMetadata.setProperty(TranscriptionistOrderMetadata.ReferringDoctor, mReferringDoctor);
    orderMetadata.setProperty(TranscriptionistOrderMetadata.ReferringDoctorId, mReferringDoctorId);
    orderMetadata.setProperty(TranscriptionistOrderMetadata.SiteCode, mSiteCode);
    // This hands over the list instance this object holds, so the rebuilt metadata and this
    // transfer object share one list.
    orderMetadata.setProperty(TranscriptionistOrderMetadata.RequestedProcedureList, mProcedureList);
    return orderMetadata;
  }

}
