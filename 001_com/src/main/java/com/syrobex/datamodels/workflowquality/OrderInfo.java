/*
 * Carries the details of one order and its patient: identifiers, reading group, patient name, sex
 * and birth date, modalities, description, order date, referring physician and organization.
 * Instances start with every field null and each value has a plain getter and setter with no
 * checks. equals and hashCode cover all twelve fields, so two instances are equal only when every
 * field matches or is null in both; toString prints the same twelve fields.
 */
package com.syrobex.datamodels.workflowquality;

import java.util.Date;

public class OrderInfo {
	private String mAccessionNumber;
	private String mProcedureId;
	private String mReadingGroup;
	private String mPatientId;
	private String mPatientName;
	private String mPatientSex;
	private Date mPatientDateOfBirth;
	private String mModalities;
	private String mOrderDescription;
	private Date mOrderDate;
	private String mReferringPhysicianName;
	private String mOrganization;

	public String getAccessionNumber() {
		return mAccessionNumber;
	}

	public void setAccessionNumber(String accessionNumber) {
		mAccessionNumber = accessionNumber;
	}

	public String getPatientId() {
		return mPatientId;
	}

	public void setPatientId(String patientId) {
		mPatientId = patientId;
	}

	public String getPatientName() {
		return mPatientName;
	}

	public void setPatientName(String patientName) {
		mPatientName = patientName;
	}

	/**
	 * Returns the stored Date itself, so a caller changing it changes this object and its hash
	 * code.
	 */
	public Date getPatientDateOfBirth() {
		return mPatientDateOfBirth;
	}

	public String getPatientSex() {
		return mPatientSex;
	}

	public void setPatientSex(String patientSex) {
		mPatientSex = patientSex;
	}

	/**
	 * Stores the caller's Date without copying; changing that Date later changes this object too.
	 */
	public void setPatientDateOfBirth(Date patientDateOfBirth) {
		mPatientDateOfBirth = patientDateOfBirth;
	}

	public String getModalities() {
		return mModalities;
	}

	public void setModalities(String modalities) {
		mModalities = modalities;
	}

	public String getOrderDescription() {
		return mOrderDescription;
	}

	public void setOrderDescription(String orderDescription) {
		mOrderDescription = orderDescription;
	}

	public Date getOrderDate() {
		return mOrderDate;
	}

	/**
	 * Same as the birth date: the Date is kept by reference, not copied.
	 */
	public void setOrderDate(Date orderDate) {
		mOrderDate = orderDate;
	}

	public String getReferringPhysicianName() {
		return mReferringPhysicianName;
	}

	public void setReferringPhysicianName(String referringPhysicianName) {
		mReferringPhysicianName = referringPhysicianName;
	}

	public String getOrganization() {
		return mOrganization;
	}

	public void setOrganization(String organization) {
		mOrganization = organization;
	}

	public String getProcedureId() {
		return mProcedureId;
	}

	/**
	 * The parameter shares the field's name, so this. is needed to assign the field instead of the
	 * parameter.
	 */
	public void setProcedureId(String mProcedureId) {
		this.mProcedureId = mProcedureId;
	}

	public String getReadingGroup() {
		return mReadingGroup;
	}

	/**
	 * As above, this. picks the field over the same-named parameter.
	 */
	public void setReadingGroup(String mReadingGroup) {
		this.mReadingGroup = mReadingGroup;
	}

	/**
	 * Folds each field in turn as result = 31 * result + h, with 0 for null; all twelve null gives
	 * 31 to the twelfth power, wrapped by int overflow. Because every field is mutable, calling a
	 * setter after the object is put in a hash-based set or map makes it unfindable there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mAccessionNumber == null) ? 0 : mAccessionNumber.hashCode());
		result = prime * result + ((mModalities == null) ? 0 : mModalities.hashCode());
		result = prime * result + ((mOrderDate == null) ? 0 : mOrderDate.hashCode());
		result = prime * result + ((mOrderDescription == null) ? 0 : mOrderDescription.hashCode());
		result = prime * result + ((mOrganization == null) ? 0 : mOrganization.hashCode());
		result = prime * result + ((mPatientDateOfBirth == null) ? 0 : mPatientDateOfBirth.hashCode());
		result = prime * result + ((mPatientId == null) ? 0 : mPatientId.hashCode());
		result = prime * result + ((mPatientName == null) ? 0 : mPatientName.hashCode());
		result = prime * result + ((mPatientSex == null) ? 0 : mPatientSex.hashCode());
		result = prime * result + ((mReferringPhysicianName == null) ? 0 : mReferringPhysicianName.hashCode());
		result = prime * result + ((mReadingGroup == null) ? 0 : mReadingGroup.hashCode());
		result = prime * result + ((mProcedureId == null) ? 0 : mProcedureId.hashCode());
		return result;
	}

	/**
	 * Checks identity, then null, then exact class, then each field, returning false at the first
	 * mismatch; null equals only null. The order of the field checks changes only how soon it
	 * stops, not the result.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		// The cast cannot fail, since the class check above already matched.
		OrderInfo other = (OrderInfo) obj;
		if (mAccessionNumber == null) {
			if (other.mAccessionNumber != null) {
				return false;
			}
		}
		else if (!mAccessionNumber.equals(other.mAccessionNumber)) {
			return false;
		}
		if (mModalities == null) {
			if (other.mModalities != null) {
				return false;
			}
		}
		else if (!mModalities.equals(other.mModalities)) {
			return false;
		}
		if (mOrderDate == null) {
			if (other.mOrderDate != null) {
				return false;
			}
		}
		else if (!mOrderDate.equals(other.mOrderDate)) {
			return false;
		}
		if (mOrderDescription == null) {
			if (other.mOrderDescription != null) {
				return false;
			}
		}
		else if (!mOrderDescription.equals(other.mOrderDescription)) {
			return false;
		}
		if (mOrganization == null) {
			if (other.mOrganization != null) {
				return false;
			}
		}
		else if (!mOrganization.equals(other.mOrganization)) {
			return false;
		}
		if (mPatientDateOfBirth == null) {
			if (other.mPatientDateOfBirth != null) {
				return false;
			}
		}
		else if (!mPatientDateOfBirth.equals(other.mPatientDateOfBirth)) {
			return false;
		}
		if (mPatientId == null) {
			if (other.mPatientId != null) {
				return false;
			}
		}
		else if (!mPatientId.equals(other.mPatientId)) {
			return false;
		}
		if (mPatientName == null) {
			if (other.mPatientName != null) {
				return false;
			}
		}
		else if (!mPatientName.equals(other.mPatientName)) {
			return false;
		}
		if (mPatientSex == null) {
			if (other.mPatientSex != null) {
				return false;
			}
		}
		else if (!mPatientSex.equals(other.mPatientSex)) {
			return false;
		}
		if (mReferringPhysicianName == null) {
			if (other.mReferringPhysicianName != null) {
				return false;
			}
		}
		else if (!mReferringPhysicianName.equals(other.mReferringPhysicianName)) {
			return false;
		}
		if (mProcedureId == null) {
			if (other.mProcedureId != null) {
				return false;
			}
		}
		else if (!mProcedureId.equals(other.mProcedureId)) {
			return false;
		}
		if (mReadingGroup == null) {
			if (other.mReadingGroup != null) {
				return false;
			}
		}
		else if (!mReadingGroup.equals(other.mReadingGroup)) {
			return false;
		}
		return true;
	}

	/**
	 * Quotes string fields but not dates, which print through Date.toString; null fields print as
	 * null.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("OrderInfo{");
		builder.append("mAccessionNumber='").append(mAccessionNumber).append('\'');
		builder.append(", mProcedureId='").append(mProcedureId).append('\'');
		builder.append(", mReadingGroup='").append(mReadingGroup).append('\'');
		builder.append(", mPatientId='").append(mPatientId).append('\'');
		builder.append(", mPatientName='").append(mPatientName).append('\'');
		builder.append(", mPatientSex='").append(mPatientSex).append('\'');
		builder.append(", mPatientDateOfBirth=").append(mPatientDateOfBirth);
		builder.append(", mModalities='").append(mModalities).append('\'');
		builder.append(", mOrderDescription='").append(mOrderDescription).append('\'');
		builder.append(", mOrderDate=").append(mOrderDate);
		builder.append(", mReferringPhysicianName='").append(mReferringPhysicianName).append('\'');
		builder.append(", mOrganization='").append(mOrganization).append('\'');
		builder.append('}');
		return builder.toString();
	}
}
