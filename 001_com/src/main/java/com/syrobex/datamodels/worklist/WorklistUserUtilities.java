/*
 * Builds WorklistUser objects from separate name parts, and formats a user as full name plus
 * username.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

public class WorklistUserUtilities {
	public static WorklistUser createWorklistUser(String username, String firstName, String middleName, String lastName) {
		// WorklistPersonName takes the middle name last, so the arguments are reordered here.
		WorklistPersonName personName = new WorklistPersonName(firstName, lastName, middleName);
		return new WorklistUser(username, personName);
	}

	public static WorklistUser createWorklistUser(String username, String firstName, String lastName) {
		WorklistPersonName personName = new WorklistPersonName(firstName, lastName);
		return new WorklistUser(username, personName);
	}

	/**
	 * Gives " (user1)" for a user with no person name, since getFullName returns an empty string.
	 */
	public static String toCompleteString(WorklistUser user) {
		return user.getFullName() + " (" + user.getUsername() + ")";
	}
}
