package com.syrobex.viewer.studyclassifiermatchingrules;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Builds search clauses for matching rules and reads single values back out of them by attribute
 * name.
 */
public class MatchingClauses {
		
	public static final String listSeparator = ",";
	public static final String modalityAttribute = WorklistRequestedProcedure.NormalizedModality.getName();
	public static final String procedureCodeAttribute = WorklistRequestedProcedure.NormalizedProcedureCode.getName();
	public static final String bodyPartAttribute = WorklistRequestedProcedure.ProcedureBodyPartList.getName();
	public static final String detailsAttribute = WorklistRequestedProcedure.Details.getName();
	public static final String studyDescriptionAttribute = "StudyDescription";

	/**
	 * build a clause that will match the modality, the specified body parts as an equal collection
	 * and the specified details as an equal value
	 */
	public static Clause modalityClause(LogicalModality modality, String bodyParts, String details) {
		// COLLECTION_EQUAL requires the body part set to match exactly, not just overlap.
		return buildModalityClause(modality, bodyParts, details, Operator.COLLECTION_EQUAL);
	}
	
	/**
	 * Body parts arrive as one comma-separated string, for example "CHEST,ABDOMEN", and become a
	 * single joined operand; empty body parts or details add no term, so the clause only narrows
	 * on what was given.
	 */
	private static Clause buildModalityClause(LogicalModality modality, String bodyParts, String details, Operator operator) {
		
		assert modality != null;
		
		Clause clause = new Clause();

		clause.addTerm(modalityTerm(modality));
		
		if (!StringCheck.isStringEmpty(bodyParts))
			clause.addTerm(new Term(bodyPartAttribute, operator, Operator.joinOperand(Arrays.asList(bodyParts.split(",")))));			
		if (!StringCheck.isStringEmpty(details))
			clause.addTerm(new Term(detailsAttribute, Operator.EQUALS, details));
		
		return clause;
	}

	public static Clause procedureCodeClause(LogicalModality modality, String procedureCode) {
		assert modality != null;
		// An empty code would give a term that matches only blank codes, so callers must filter
		// blanks first, as ProcedureMatchingRuleEditor.getClause does.
		assert !StringCheck.isStringEmpty(procedureCode);
		
		Clause clause = new Clause();

		clause.addTerm(modalityTerm(modality));
		clause.addTerm(new Term(procedureCodeAttribute, Operator.EQUALS, procedureCode));

		return clause;
	}

	public static Clause studyDescriptionClause(Operator operator, String value) {
		Clause clause = new Clause();
		clause.addTerm(new Term(studyDescriptionAttribute, operator, value));
		return clause;
	}

	/**
	 * Create a clause containing only the modality, body parts and (unless ignored) details
	 * of the source clause, with the body parts compared using the given operator.
	 * A source clause without body parts yields a clause that never matches.
	 * @param clause source clause
	 */
	public static Clause toSearchClause(Clause clause, Operator operator, boolean ignoreDetails) {
		// Returning Term.FALSE keeps a modality-only rule from turning into a search that matches
		// every study of that modality.
		if (getBodyParts(clause).isEmpty())
			return new Clause(Term.FALSE);
		return buildModalityClause(getModality(clause), getBodyParts(clause), ignoreDetails ? "" : getDetails(clause), operator);
	}
	
    private static Term modalityTerm(LogicalModality modality) {
        // EXACTLYIN against all the modality's strings, so a logical modality that covers several
        // acquisition modalities matches any of them.
        return new Term(modalityAttribute, Operator.EXACTLYIN, Operator.joinOperand(modality.getModalityStrings()));
    }

	/**
	 * Returns the first term with the given attribute, or null when the list has none.
	 */
	static Term findTerm(List terms, String attributeName) {
		for (Iterator iterator = terms.iterator(); iterator.hasNext();) {
			Term term = (Term) iterator.next();
			if (term.getAttribute().equals(attributeName))
				return term;
		}
		return null;
	}
    
    /**
     * Returns UNKNOWN, never null, when the clause has no modality term.
     */
    public static LogicalModality getModality(Clause clause) {
		List terms = clause.getTermList();
		for (Iterator iterator = terms.iterator(); iterator.hasNext();) {
			Term term = (Term) iterator.next();
			if (term.getAttribute().equals(modalityAttribute))
				return LogicalModalityRegistry.getInstance().findByNames(Operator.splitOperand(term.getValue()));
		}
		return LogicalModality.UNKNOWN;
    }

    public static String getBodyParts(Clause clause) {
		List terms = clause.getTermList();
		for (Iterator iterator = terms.iterator(); iterator.hasNext();) {
			Term term = (Term) iterator.next();
			if (term.getAttribute().equals(bodyPartAttribute))
				return StringJoin.collectionJoin(Operator.splitOperandOrdered(term.getValue()), listSeparator);
		}
		return "";
    }
    
    public static Operator getBodyPartsOperator(Clause clause) {
		List terms = clause.getTermList();
		for (Iterator iterator = terms.iterator(); iterator.hasNext();) {
			Term term = (Term) iterator.next();
			if (term.getAttribute().equals(bodyPartAttribute))
				return term.getOperator();
		}
		// Null means the clause has no body part term; callers must check before use.
		return null;
    }
    
    public static String getDetails(Clause clause) {
		List terms = clause.getTermList();
		for (Iterator iterator = terms.iterator(); iterator.hasNext();) {
			Term term = (Term) iterator.next();
			if (term.getAttribute().equals(detailsAttribute))
				return term.getValue();
		}
		return "";
    }

    public static String getProcedureCode(Clause clause) {
		List terms = clause.getTermList();
		for (Iterator iterator = terms.iterator(); iterator.hasNext();) {
			Term term = (Term) iterator.next();
			if (term.getAttribute().equals(procedureCodeAttribute))
				return term.getValue();
		}
		return "";
	}

	public static String getStudyDescription(Clause clause) {
		List terms = clause.getTermList();
		for (Iterator iterator = terms.iterator(); iterator.hasNext();) {
			Term term = (Term) iterator.next();
			if (term.getAttribute().equals(studyDescriptionAttribute))
				return term.getValue();
		}
		return "";
	}

	public static Operator getStudyDescriptionOperator(Clause clause) {
		List terms = clause.getTermList();
		for (Iterator iterator = terms.iterator(); iterator.hasNext();) {
			Term term = (Term) iterator.next();
			if (term.getAttribute().equals(studyDescriptionAttribute))
				return term.getOperator();
		}
		// Null when the clause has no study description term.
		return null;
	}

	/**
	 *  create a comparator that sorts clauses with more terms ahead of clauses with fewer terms.
	 *  Among clauses with the same number of terms, those with more body parts come first and
	 *  those without body parts come last.
	 * @return the comparator for the ordering rules above. Note- the comparator returned by this method may
	 * 			return 0 in cases where the objects being compared are not identical.
	 */
	public static Comparator clauseComparator() {
		return new ClauseComparator();
	}

}
