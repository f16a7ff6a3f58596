/*
 * Edits a rule made of a single study-description term through a SearchTermRow, which supplies an
 * operator component and a value component. An existing rule loads its operator and value; a new
 * one starts with CONTAINSALL and empty text.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import MelvaVo.SearchTermRow;

import StringUtilities.StringCheck;

import java.util.List;

public class StudyDescriptionMatchingRuleEditor implements MatchingRuleEditor {

	private final SearchTermRow editor = new SearchTermRow();

	public StudyDescriptionMatchingRuleEditor(Clause clause) {
		initialize(clause);
	}

	public List getComponents() {
		return CollectionUtilities.finalList(editor.getOperatorComponent(),	editor.getValueComponent());
	}

	public Clause getClause() {
		Term term = editor.getTerm();
		// A blank value means no rule; otherwise the row's term alone forms the clause.
		if (StringCheck.isStringBlank(term.getValue()))
			return null;
		Clause clause = new Clause();
		clause.addTerm(term);
		return clause;
	}

	public void reset() {
		Term term = editor.getTerm();
		// Keeps the chosen operator and clears only the value.
		editor.setValues(MatchingClauses.studyDescriptionAttribute, term.getOperator(), "");
	}

	public String getValidationMessage() {
		// Any value is accepted; null means there is no error.
		return null;
	}

	private void initialize(Clause clause) {
		// A null or empty clause falls back to CONTAINSALL with an empty value.
		if (clause == null || clause.getTermList().isEmpty()){
			editor.setValues(MatchingClauses.studyDescriptionAttribute, Operator.CONTAINSALL, "");
			return;
		}
		editor.setValues(MatchingClauses.studyDescriptionAttribute,
		                 MatchingClauses.getStudyDescriptionOperator(clause),
		                 MatchingClauses.getStudyDescription(clause));
	}


}
