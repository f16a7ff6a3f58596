/*
 * Accepts a blank value, or any value that equals, ignoring case, an entry in any modality's list
 * of the procedure map. Any other value gets an error message containing HTML font markup. A null
 * result means the value is valid.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import GuiUtilities.Dialog.ValueValidator;

import StringUtilities.StringCheck;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ProcedureCodeValidator implements ValueValidator{
	
	final Map procedureMap;
	ProcedureCodeValidator(Map procedureMap){
		this.procedureMap = procedureMap;
	}
	
	public String validateValue(String value) {
		if (StringCheck.isStringBlank(value))
			return null;
		for (Iterator iter = procedureMap.values().iterator(); iter.hasNext();) {
			List codes = (List) iter.next();
			for (Iterator iterator = codes.iterator(); iterator.hasNext();) {
				String procedureCode = (String) iterator.next();
				if (procedureCode.equalsIgnoreCase(value))
					return null;
			}
		}
		return "Invalid procedure code: <font color = RED>'" + value + "'</font>";
	}
}
