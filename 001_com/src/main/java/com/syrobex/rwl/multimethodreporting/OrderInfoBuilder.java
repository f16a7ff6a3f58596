/*
 * Collects order fields through chained setters, each storing its value and returning the same
 * builder, and build passes the current values to the OrderInfo constructor. Fields never set stay
 * null, except accession numbers and study descriptions, which start as empty lists. build may be
 * called repeatedly; each call makes a new OrderInfo from the values set so far.
 */
package com.syrobex.rwl.multimethodreporting;

import DataStructures.CollectionUtilities;

import com.syrobex.rwl.util.extractors.PatientHistoryUtilities.PatientHistory;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OrderInfoBuilder {
	private List<String> mAccessionNumbers;
	private String mPatientId;
	private List<String> mStudyDescriptions = Collections.emptyList();
	private PersonName mPatientName;
	private String mSexAgeString;
	private PersonName mReferringPhysician;
	private PersonName mDictatingRadiologist;
	private Date mDob;
	private Date mStudyDate;
	private PatientHistory mPatientHistory;
	private String mOrganization;

	public OrderInfoBuilder() {
		// An empty default lets build succeed without setAccessionNumbers, since OrderInfo copies
		// the list with ImmutableList.copyOf, which throws on null.
		mAccessionNumbers = Collections.emptyList();
	}

	public OrderInfoBuilder setReferringPhysician(PersonName referringPhysician) {
		mReferringPhysician = referringPhysician;
		return this;
	}

	public OrderInfoBuilder setStudyDate(Date studyDate) {
		mStudyDate = studyDate;
		return this;
	}

	public OrderInfoBuilder setDictatingRadiologist(PersonName radiologist) {
		mDictatingRadiologist = radiologist;
		return this;
	}

	public OrderInfoBuilder setPatientName(PersonName patientName) {
		mPatientName = patientName;
		return this;
	}

	public OrderInfoBuilder setAccessionNumbers(List<String> accNums) {
		// The list is stored as given and copied only in build, so edits made to it before build
		// still show up.
		mAccessionNumbers = accNums;
		return this;
	}

	public OrderInfoBuilder setPatientId(String patientId) {
		mPatientId = patientId;
		return this;
	}

	public OrderInfoBuilder setAgeSexString(String ageSex) {
		mSexAgeString = ageSex;
		return this;
	}

	public OrderInfoBuilder setDob(Date dob) {
		mDob = dob;
		return this;
	}

	public OrderInfoBuilder setStudyDescriptions(Collection<String> studyDescriptions) {
		mStudyDescriptions = CollectionUtilities.finalList(studyDescriptions);
		return this;
	}

	public OrderInfoBuilder setPatientHistory(PatientHistory patientHistory) {
		mPatientHistory = patientHistory;
		return this;
	}

	public OrderInfoBuilder setOrganization(String organization) {
		mOrganization = organization;
		return this;
	}

	public OrderInfo build() {
		return new OrderInfo(mAccessionNumbers, mPatientId, mPatientName, mSexAgeString, mReferringPhysician, mDictatingRadiologist, mDob, mStudyDate, mStudyDescriptions,
				mPatientHistory, mOrganization);
	}
}
