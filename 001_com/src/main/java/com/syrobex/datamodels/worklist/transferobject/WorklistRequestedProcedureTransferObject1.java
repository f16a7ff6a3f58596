/*
 * Copies a WorklistRequestedProcedure's properties into plain fields and can build a new procedure
 * from them again. The constructor reads each property by its WorklistRequestedProcedure key, and
 * readResolve writes every field back under that same key on a freshly created procedure.
 * Collection-valued properties are copied into new ArrayLists on the way in, while scalar values
 * and objects such as the lock owner and reporting doctor are held as the references the procedure
 * returned.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class WorklistRequestedProcedureTransferObject1 {

	private String mRequestedProcedureId;
	private Integer mRemoteImageCount;
	private String mLockState;
	private WorklistUser mLockOwner;
	private String mComputedProcedureStatus;
	/**
	 * The four Collection fields hold ArrayLists made by the constructor, so adding to or removing
	 * from the source procedure's lists afterwards does not change what this object carries.
	 */
	private Collection mAudioInfoList;
	private Collection mScheduledProcedureStepList;
	private WorklistPersonName mReportingDoctor;
	private String mReportingDoctorId;
	private Date mDictationDate;
	private String mRelevantClinicalInformation;
	private String mStudyDescription;
	private String mReasonForStudy;
	private Collection mSpecialtyList;
	private String mDicomModalityWorklistBin = null;
	private String mNormalizedProcedureCode;
	private String mNormalizedProcedureDescription;
	private String mNormalizedModality;
	private Collection mProcedureBodyPartList;
	private String mDetails;
	private String mProcedureReadingGroup;

	/**
	 * Leaves every field null; readResolve on such an object yields a procedure whose properties
	 * are all set to null and whose list properties are null rather than empty.
	 */
	public WorklistRequestedProcedureTransferObject1() {
	}

	/**
	 * The audio info, specialty and body part properties and the scheduled step list must be
	 * non-null, since the ArrayList copy constructor throws NullPointerException on a null
	 * collection.
	 */
	public WorklistRequestedProcedureTransferObject1(WorklistRequestedProcedure requestedProcedure) {
		mRequestedProcedureId =
			requestedProcedure.getProperty(WorklistRequestedProcedure.RequestedProcedureId);
		mRemoteImageCount = requestedProcedure.getProperty(WorklistRequestedProcedure.RemoteImageCount);
		mLockState = requestedProcedure.getProperty(WorklistRequestedProcedure.LockState);
		mLockOwner = requestedProcedure.getProperty(WorklistRequestedProcedure.LockOwner);
		mComputedProcedureStatus =
			requestedProcedure.getProperty(WorklistRequestedProcedure.Hl7ComputedProcedureStatus);
		// The value is cast to Collection so it can be passed to the ArrayList copy constructor.
		mAudioInfoList = new ArrayList((Collection) requestedProcedure.getProperty(WorklistRequestedProcedure.AudioInfoList));
		// The steps come from getScheduledProcedureSteps rather than a property key, but
		// readResolve stores them under the ScheduledProcedureStepList property.
		mScheduledProcedureStepList = new ArrayList(requestedProcedure.getScheduledProcedureSteps());
		mReportingDoctor = requestedProcedure.getProperty(WorklistRequestedProcedure.ReportingDoctor);
		mReportingDoctorId =
			requestedProcedure.getProperty(WorklistRequestedProcedure.ReportingDoctorId);
		mDictationDate = requestedProcedure.getProperty(WorklistRequestedProcedure.DictationDate);
		mRelevantClinicalInformation =
			requestedProcedure.getProperty(WorklistRequestedProcedure.RelevantClinicalInformation);
		mStudyDescription = requestedProcedure.getProperty(WorklistRequestedProcedure.StudyDescription);
		mReasonForStudy = requestedProcedure.getProperty(WorklistRequestedProcedure.ReasonForStudy);
		mSpecialtyList = new ArrayList(requestedProcedure.getProperty(WorklistRequestedProcedure.SpecialtyList));
		// Assigned here for every procedure, so the null initializer on the field only matters for
		// objects made with the no-arg constructor.
		mDicomModalityWorklistBin =
			requestedProcedure.getProperty(WorklistRequestedProcedure.DicomModalityWorklistBin);
		mNormalizedProcedureCode =
			requestedProcedure.getProperty(WorklistRequestedProcedure.NormalizedProcedureCode);
		mNormalizedProcedureDescription =
			requestedProcedure.getProperty(WorklistRequestedProcedure.NormalizedProcedureDescription);
		mNormalizedModality = requestedProcedure.getProperty(WorklistRequestedProcedure.NormalizedModality);
		mProcedureBodyPartList =
			new ArrayList(requestedProcedure.getProperty(WorklistRequestedProcedure.ProcedureBodyPartList));
		mDetails = requestedProcedure.getProperty(WorklistRequestedProcedure.Details);
		mProcedureReadingGroup =
			requestedProcedure.getProperty(WorklistRequestedProcedure.ProcedureReadingGroup);
	}

	/**
	 * Creates a new procedure on each call, so two calls give two distinct objects. The lists this
	 * object holds are passed to setProperty as they are; nothing here copies them again.
	 */
	public WorklistRequestedProcedure readResolve() {
		WorklistRequestedProcedure requestedProcedure = new WorklistRequestedProcedure();
		requestedProcedure.setProperty(WorklistRequestedProcedure.RequestedProcedureId, mRequestedProcedureId);
		requestedProcedure.setProperty(WorklistRequestedProcedure.RemoteImageCount, mRemoteImageCount);
		requestedProcedure.setProperty(WorklistRequestedProcedure.LockState, mLockState);
		requestedProcedure.setProperty(WorklistRequestedProcedure.LockOwner, mLockOwner);
		requestedProcedure.setProperty(
			WorklistRequestedProcedure.Hl7ComputedProcedureStatus, mComputedProcedureStatus);
		requestedProcedure.setProperty(WorklistRequestedProcedure.AudioInfoList, mAudioInfoList);
		// Written under a property key, while the constructor read the same data through
		// getScheduledProcedureSteps.
		requestedProcedure.setProperty(WorklistRequestedProcedure.ScheduledProcedureStepList, mScheduledProcedureStepList);
		requestedProcedure.setProperty(WorklistRequestedProcedure.ReportingDoctor, mReportingDoctor);
		requestedProcedure.setProperty(WorklistRequestedProcedure.ReportingDoctorId, mReportingDoctorId);
		requestedProcedure.setProperty(WorklistRequestedProcedure.DictationDate, mDictationDate);
		requestedProcedure.setProperty(
			WorklistRequestedProcedure.RelevantClinicalInformation, mRelevantClinicalInformation);
		requestedProcedure.setProperty(WorklistRequestedProcedure.StudyDescription, mStudyDescription);
		requestedProcedure.setProperty(WorklistRequestedProcedure.ReasonForStudy, mReasonForStudy);
		requestedProcedure.setProperty(WorklistRequestedProcedure.SpecialtyList, mSpecialtyList);
		requestedProcedure.setProperty(
			WorklistRequestedProcedure.DicomModalityWorklistBin, mDicomModalityWorklistBin);
		requestedProcedure.setProperty(
			WorklistRequestedProcedure.NormalizedProcedureCode, mNormalizedProcedureCode);
		requestedProcedure.setProperty(
			WorklistRequestedProcedure.NormalizedProcedureDescription, mNormalizedProcedureDescription);
		requestedProcedure.setProperty(WorklistRequestedProcedure.NormalizedModality, mNormalizedModality);
		requestedProcedure.setProperty(
			WorklistRequestedProcedure.ProcedureBodyPartList, mProcedureBodyPartList);
		requestedProcedure.setProperty(WorklistRequestedProcedure.Details, mDetails);
		requestedProcedure.setProperty(WorklistRequestedProcedure.ProcedureReadingGroup, mProcedureReadingGroup);
		return requestedProcedure;
	}

}
