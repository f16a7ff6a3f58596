/*
 * Holds first, middle and last name parts as given and builds a display name from them.
 */
package com.syrobex.rwl.multimethodreporting;

import StringUtilities.StringCheck;

import java.io.Serializable;

public class PersonName implements Serializable {
	private final String mFirstName;
	private final String mLastName;
	private final String mMiddleName;

	public PersonName(String firstName, String middleName, String lastName) {
		mFirstName = firstName;
		mMiddleName = middleName;
		mLastName = lastName;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getMiddleName() {
		return mMiddleName;
	}

	public String getLastName() {
		return mLastName;
	}

	public String getFullName() {
		return formatFullName(mFirstName, mMiddleName, mLastName);
	}

	/**
	 * Each part that StringCheck.isStringBlank accepts becomes empty and is skipped; the others
	 * are trimmed and joined with single spaces in first, middle, last order. Example: " Ann ",
	 * "B", "Lee " gives "Ann B Lee"; all three blank gives an empty string.
	 */
	public static String formatFullName(String firstName, String middleName, String lastName) {
		String last = StringCheck.isStringBlank(lastName) ? "" : lastName.trim();
		String first = StringCheck.isStringBlank(firstName) ? "" : firstName.trim();
		String middle = StringCheck.isStringBlank(middleName) ? "" : middleName.trim();
		StringBuilder fullName = new StringBuilder();
		if (first.length() > 0) {
			fullName.append(first);
		}
		if (middle.length() > 0) {
			fullName.append(" ").append(middle);
		}
		if (last.length() > 0) {
			fullName.append(" ").append(last);
		}
		return fullName.toString();
	}
}
