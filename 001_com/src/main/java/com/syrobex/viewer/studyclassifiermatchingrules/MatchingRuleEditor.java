/*
 * Contract for a rule editor: its components, resulting clause, reset and validation message.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import DataModels.SearchFramework.Clause;

import java.util.List;

public interface MatchingRuleEditor {
	
	List getComponents();
	
	Clause getClause();

	void reset();

	String getValidationMessage();
}
