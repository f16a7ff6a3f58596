/*
 * Formats a person's name as "Last, First Middle", leaving out blank parts.
 */
package com.syrobex.rwl.note;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.workflownote.PersonName;

public class NameFormatUtils {

	public static String formatAuthorName(PersonName name){
		return formatFullName(name.getFirstName(), name.getMiddleName(), name.getLastName(), false);
	}

	private static String formatFullName(String firstName, String middleName, String lastName, boolean abbreviatedName) {
		// Blank parts become empty strings and the rest are trimmed, so the checks below only need
		// to test length.
		lastName = StringCheck.isStringBlank(lastName) ? "" : lastName.trim();
		firstName = StringCheck.isStringBlank(firstName) ? "" : firstName.trim();
		middleName = StringCheck.isStringBlank(middleName) ? "" : middleName.trim();

		StringBuilder builder = new StringBuilder();

		if (lastName.length() > 0) {
			builder.append(lastName).append(", "); //$NON-NLS-1$
		}

		if (firstName.length() > 0) {
			builder.append(firstName);
		}

		if (middleName.length() > 0) {

			if (firstName.length() > 0) {
				builder.append(" ");//$NON-NLS-1$
			}
			// With abbreviatedName only the middle initial is kept; formatAuthorName always passes
			// false. Example: "Smith", "John", "Q" gives "Smith, John Q"; a last name alone gives
			// "Smith, " with the separator still there.
			builder.append(abbreviatedName ? middleName.charAt(0) : middleName);
		}

		return builder.toString();
	}

}
