/*
 * Checks a detail typed into a USD rule row: a blank value or the all-details entry passes, and
 * any other value passes only if its upper-cased form is in the allowed list.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import GuiUtilities.Dialog.ValueValidator;

import StringUtilities.StringCheck;

import java.util.List;

final class DetailsValidator implements ValueValidator {
	
	final List<String> allowedDetails;

	DetailsValidator(List<String> allDetails) {
		this.allowedDetails = allDetails;
	}

	@Override
	public String validateValue(String value) {
		if (StringCheck.isStringBlank(value) || "All (Details)".equals(value)) {
			return null;
		}
		// Only the input is upper-cased, so list entries must already be upper case to match; null
		// means valid.
		if (allowedDetails.contains(value.toUpperCase())) {
			return null;
		} else {
			return "Invalid Detail: <font color = RED>'" + value + "'</font>";
		}
	}
}
