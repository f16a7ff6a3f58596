/*
 * Holds one language's display text for a custom user field, tied to that field by name. Equality
 * and hash code use the field name and language but not the text, so two labels differing only in
 * text are equal.
 */
package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;

public class CustomUserFieldLabel implements Serializable {
	private static final long serialVersionUID = 7913328325614922359L;

	private String mUserFieldName;
	private String mLanguage;
	private String mLabel;

	public CustomUserFieldLabel() {
	}

	public CustomUserFieldLabel(String userFieldName, String language, String label) {
		mUserFieldName = userFieldName;
		mLanguage = language;
		mLabel = label;
	}

	public String getUserFieldName() {
		return mUserFieldName;
	}

	public void setUserFieldName(String userFieldName) {
		mUserFieldName = userFieldName;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public void setLanguage(String language) {
		mLanguage = language;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String label) {
		mLabel = label;
	}

	@Override
	public String toString() {
		String returnVal = "language: " + mLanguage + ", ";
		returnVal += "label: '" + mLabel;
		returnVal += ", userFieldName: '" + mUserFieldName + "' ]";
		return returnVal;
	}

	/**
	 * Folds in the field name, then the language: with both null, 31 * (31 * 1 + 0) + 0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mUserFieldName == null) ? 0 : mUserFieldName.hashCode());
		result = prime * result + ((mLanguage == null) ? 0 : mLanguage.hashCode());
		return result;
	}

	/**
	 * A null name or language matches only null; a subclass instance never equals a plain label
	 * because the classes must match.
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
		CustomUserFieldLabel other = (CustomUserFieldLabel) obj;
		if (mUserFieldName == null) {
			if (other.mUserFieldName != null) {
				return false;
			}
		}
		else if (!mUserFieldName.equals(other.mUserFieldName)) {
			return false;
		}
		if (mLanguage == null) {
			if (other.mLanguage != null) {
				return false;
			}
		}
		else if (!mLanguage.equals(other.mLanguage)) {
			return false;
		}
		return true;
	}
}
