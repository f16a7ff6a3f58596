/*
 * Checks a body part typed into a USD rule row: a blank value or the all-body-parts entry passes,
 * and any other value passes only if its upper-cased form is in the allowed list.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import GuiUtilities.Dialog.ValueValidator;

import StringUtilities.StringCheck;

import java.util.List;

final class BodyPartValidator implements ValueValidator {
	
	final List<String> allowedBodyParts;

	BodyPartValidator(List<String> allBodyParts) {
		this.allowedBodyParts = allBodyParts;
	}

	@Override
	public String validateValue(String value) {
		if (StringCheck.isStringBlank(value) || "All (Body Part(s))".equals(value)) {
			return null;
		}			
		// Only the input is upper-cased, so a list entry matches only if it is already upper case;
		// null means valid, and the HTML-coloured text ends up in the dialog's message label.
		if (allowedBodyParts.contains(value.toUpperCase())) {
			return null;
		} else {
			return "Invalid Body Part(s): <font color = RED>'" + value + "'</font>";
		}
	}
}
