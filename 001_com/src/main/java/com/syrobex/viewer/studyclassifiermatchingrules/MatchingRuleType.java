/*
 * Kinds of matching rule the dialog can edit, each carrying the label shown at the start of every
 * rule row.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

public enum MatchingRuleType {
	
	ALL (""),
	USD ("USD"),
	PROCEDURE_CODE ("Procedure Code"),
	STUDY_DESCRIPTION ("Study Description");
	
	private final String label;
	
	private MatchingRuleType(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public static MatchingRuleType lookup(String name) {
		// valueOf throws for unknown or null names, so lookup returns null for both.
		try {
			return MatchingRuleType.valueOf(name);
		} catch (Exception e) {
			return null;
		}
	}
}
