/*
 * Checks that a search Match is a form the data source accepts and reports the first problem as
 * text; validate turns that text into an exception. The Match must have exactly one clause. The
 * checks then run in a fixed order (duplicate unique attributes, study date terms, operators), and
 * each stops at its first offending term. buildMatch puts the given terms into a single clause,
 * which is the shape these checks expect.
 */
package com.syrobex.viewer.datasource;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SearchMatchValidator {
	
	/**
	 * Attributes that may appear at most once in the clause. Study date is not listed here because
	 * findStudyDateError checks it by operator.
	 */
	private static final Set uniqueAttributes;
	/**
	 * The only attributes whose terms may use EXACTLYIN.
	 */
	private static final Set exactlyInAllowedAttributes;
	
	static {
		Set temp = new HashSet();
		
		//-- these are attributes that should only exist as a single term within the match
		temp.add(DicomAttribute.PatientName.getName());
		temp.add(DicomAttribute.PatientID.getName());
		temp.add(DicomAttribute.SeriesInstanceUID.getName());
		temp.add(DicomAttribute.StudyInstanceUID.getName());
		temp.add(DicomAttribute.ModalitiesInStudy.getName());
		temp.add(DicomAttribute.StudyDescription.getName());
		
		uniqueAttributes = Collections.unmodifiableSet(temp);
		
		temp = new HashSet();
		//-- these are attributes that can be used with EXACTLYIN operator
		temp.add(DicomAttribute.ModalitiesInStudy.getName());
		temp.add(DicomAttribute.SeriesInstanceUID.getName());
		temp.add(DicomAttribute.StudyInstanceUID.getName());
		temp.add(DicomAttribute.PatientID.getName());
		temp.add(DicomAttribute.SOPInstanceUID.getName());
		
		exactlyInAllowedAttributes = Collections.unmodifiableSet(temp);
	}
	
	/**
	 * returns an empty string if the match is valid, or a description of the error otherwise 
	 */
	public static String getValidationError(Match match) {
		// A match with no clauses also fails here, with the message "Expected 1 got 0".
		if(match.getClauseList().size() != 1) {
			return "Too many clauses. Expected 1 got " + match.getClauseList().size();
		}
		
		//-- if any attribute is used twice, then it is invalid 
		String error = findDuplicateTerm(match);
		if(!StringCheck.isStringBlank(error)) {
			return error;
		}
		
		//-- if a study date term is duplicated or uses an operator other than GREATEREQUAL, LESSEQUAL or EQUALS then it is invalid
		String studyDateError = findStudyDateError(match);
		if(!StringCheck.isStringBlank(studyDateError)) {
			return studyDateError;
		}
		
		//-- CONTAINSANY is never allowed, EXACTLYIN only on some attributes and CONTAINSALL only with a single value 
		return findOperatorError(match);
	}

	/**
	 * Checks terms in order and returns at the first violation, or an empty string if there is
	 * none.
	 */
	private static String findOperatorError(Match match) {
		List terms = match.getClause(0).getTermList();
		for(Iterator it = terms.iterator(); it.hasNext(); ) {
			Term next = (Term)it.next();
			if (next.getOperator() == Operator.EXACTLYIN){
				if (!exactlyInAllowedAttributes.contains(next.getAttribute())){
					return next.getAttribute() + " is not allowed to use " + Operator.EXACTLYIN;
				}
			} else if (next.getOperator() == Operator.CONTAINSANY ) {
				return Operator.CONTAINSANY + " Operator is not allowed.";
			} else if (next.getOperator() == Operator.CONTAINSALL && Operator.splitOperand(next.getValue()).size() > 1){
				return next.getAttribute() + " is trying to pass multiple values with the " + Operator.CONTAINSALL +" Operator.";
			}
		}
		return "";
	}

	/**
	 * Returns the first repeated attribute from uniqueAttributes. Attributes outside that set may
	 * repeat freely. For example, two PatientID terms give "Duplicate term: " followed by the
	 * attribute name.
	 */
	private static String findDuplicateTerm(Match match) {
		String att;
		Set usedAtts = new HashSet();
		
		Clause cl = match.getClause(0);
		List terms = cl.getTermList();
		
		
		Iterator termsIter = terms.iterator(); 
		while(termsIter.hasNext()) {
			
			Term next = (Term)termsIter.next();
			
			att = next.getAttribute();
			
			if(!uniqueAttributes.contains(att)) {
				continue;
			}
			if(usedAtts.contains(att)) {
				return "Duplicate term: " + att;
			}
			
			usedAtts.add(att);
		}
		return "";
	}
	
	/**
	 * Throws IllegalArgumentException with the validation text when getValidationError reports a
	 * problem, and does nothing otherwise.
	 */
	public static void validate(Match match) {
		String error = getValidationError(match);
		
		if(!StringCheck.isStringBlank(error)) {
			throw new IllegalArgumentException("Match expression is badly formed: " + error);
		}
	}
	
	private static String findStudyDateError(Match match){
		// One slot per allowed study date operator: 0 for GREATEREQUAL, 1 for LESSEQUAL and 2 for
		// EQUALS. A slot that is already filled means that operator is repeated. So a range made
		// of one GREATEREQUAL and one LESSEQUAL term passes, but two GREATEREQUAL terms fail.
		Term [] studyDateTerms = new Term[3];
		List terms = match.getClause(0).getTermList();
		for(Iterator it = terms.iterator(); it.hasNext(); ) {
			Term next = (Term)it.next();
			
			if(!next.getAttribute().equals(DicomAttribute.StudyDate.getName())){
				continue;
			}
			
			if(next.getOperator() == Operator.GREATEREQUAL){
				if (studyDateTerms[0] != null){
					return "Duplicate Study date term with Operator.GREATEREQUAL";
				}else{
					studyDateTerms[0] = next;
				}
			}
			else if(next.getOperator() == Operator.LESSEQUAL){
				if (studyDateTerms[1] != null){
					return "Duplicate Study date term with Operator.LESSEQUAL";
				}else{
					studyDateTerms[1] = next;
				}
			}else if(next.getOperator() == Operator.EQUALS){
				if (studyDateTerms[2] != null){
					return "Duplicate Study date term with Operator.EQUALS";
				}else{
					studyDateTerms[2] = next;
				}
			}else{
				// Any study date operator outside the three slots ends validation here.
				return "Study date term expects " + Operator.GREATEREQUAL.getName() + " or " + 
					   Operator.LESSEQUAL.getName() + " got " + next.getOperator().getName(); 
			}
			
		}
		return "";
	}
	
	
	/**
	 * Adds every term to one new clause, giving the single-clause shape that getValidationError
	 * requires. An empty array gives a match with one empty clause.
	 */
	public static Match buildMatch(Term []terms){
		Match match = new Match();
		Clause clause1 = new Clause();
		for(int i=0; i< terms.length; i++){
			clause1.addTerm(terms[i]);
		}
		match.addClause(clause1);
		
		return match;
	}
}
