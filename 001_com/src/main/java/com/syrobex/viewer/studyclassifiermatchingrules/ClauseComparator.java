/*
 * Orders search clauses for sorting. Clauses with more terms come first. At equal term counts,
 * clauses with more body parts come first, and clauses without a body-part term come last.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import java.util.Comparator;
import java.util.List;

final class ClauseComparator implements Comparator {
	public int compareClauses(Clause left, Clause right) {
		
		List leftTerms = left.getTermList();
		List rightTerms = right.getTermList();
		
		// The right count minus the left count gives descending order: with 3 terms on the left
		// and 2 on the right, the result is -1, so the left clause sorts first.
		int termsCountComparison = rightTerms.size() - leftTerms.size();
		if (termsCountComparison != 0)
			return termsCountComparison;
			
		Term leftTerm = MatchingClauses.findTerm(leftTerms, MatchingClauses.bodyPartAttribute); 
		Term rightTerm = MatchingClauses.findTerm(rightTerms, MatchingClauses.bodyPartAttribute); 
		if (leftTerm != null && rightTerm != null) {
			List leftBodyParts = Operator.splitOperandOrdered(leftTerm.getValue());
			List rightBodyParts = Operator.splitOperandOrdered(rightTerm.getValue());
			// The values compared are the sizes of the split body-part operands, so a clause
			// listing CHEST and ABDOMEN precedes one listing only CHEST.
			return rightBodyParts.size() - leftBodyParts.size();
		}
		// When neither clause has body parts, they tie, whether or not they have details.
		if (leftTerm == null && rightTerm == null)
			return 0;
		// a clause without body parts sorts after one with body parts
		if (leftTerm == null) return 1;
		if (rightTerm == null) return -1;
		
		return 0;
	}

	public int compare(Object left, Object right) {
		return compareClauses((Clause)left, (Clause)right);
	}
};
