package com.syrobex.rwl.multimethodreporting;

import DataStructures.CollectionUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities.PatientHistory;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Accession numbers are copied into an immutable list. Every other field is kept as given and may
 * be null.
 */
public class OrderInfo implements Serializable {
	private final List<String> mAccessionNumbers;
	private final String mPatientId;
	private final List<String> mStudyDescriptions;
	private final PersonName mPatientName;
	private final String mSexAgeString;
	private final Date mDob;
	private final PatientHistory mPatientHistory;
	private final Date mStudyDate;
	private final PersonName mReferringPhysician;
	private final PersonName mDictatingRadiologist;
	private final String mOrganization;

	/**
	 * @param accNums The accession numbers related to this order info.
	 * @param patientId Patient Id
	 * @param patientName Patient Name
	 * @param sexAgeString The sex age string. For example, "M-40Y".
	 * @param referringPhysician Referring Physician
	 * @param dictatingRadiologist Dictating Radiologist
	 * @param dob Date of Birth
	 * @param studyDate Study Date
	 * @param studyDescriptions List of Study Descriptions
	 * @param patientHistory Patient Clinical History
	 * @param organization Organization
	 */
	@VisibleForTesting
	public OrderInfo(List<String> accNums, String patientId, PersonName patientName, String sexAgeString, PersonName referringPhysician,
			PersonName dictatingRadiologist, Date dob, Date studyDate, List<String> studyDescriptions, PatientHistory patientHistory, String organization) {
		// copyOf throws on a null list or a null element. The builder defaults this list to empty,
		// so building without setting it still works.
		mAccessionNumbers = ImmutableList.copyOf(accNums);
		mPatientId = patientId;
		mPatientName = patientName;
		mSexAgeString = sexAgeString;
		mDob = dob;
		mStudyDate = studyDate;
		mPatientHistory = patientHistory;
		// Study descriptions go through finalList, not ImmutableList.copyOf like the accession
		// numbers.
		mStudyDescriptions = CollectionUtilities.finalList(studyDescriptions);
		mReferringPhysician = referringPhysician;
		mDictatingRadiologist = dictatingRadiologist;
		mOrganization = organization;
	}

	/**
	 * @return The order's list of accession numbers.
	 */
	public List<String> getAccessionNumbers() {
		return mAccessionNumbers;
	}

	/**
	 * @return The order's patient id.
	 */
	public String getPatientId() {
		return mPatientId;
	}

	/**
	 * @return The list of order's study descriptions
	 */
	public List<String> getStudyDescriptions() {
		return mStudyDescriptions;
	}

	public PersonName getPatientName() {
		return mPatientName;
	}

	public String getSexAgeString() {
		return mSexAgeString;
	}

	public Date getDob() {
		return mDob;
	}

	public Date getStudyDate() {
		return mStudyDate;
	}

	public PersonName getReferringPhysician() {
		return mReferringPhysician;
	}

	/**
	 * Returns the patient history field under the clinical-history name.
	 */
	public PatientHistory getClinicalHistory() {
		return mPatientHistory;
	}

	public PersonName getDictatingRadiologist() {
		return mDictatingRadiologist;
	}

	public String getOrganization() {
		return mOrganization;
	}

	@Override
	public String toString() {
		// Names, dates, history and organization are left out of this text.
		return "[ Accession Numbers: " + mAccessionNumbers + " Patient Id: " + mPatientId + " | " + "Study Descriptions: " + mStudyDescriptions;
	}
}
