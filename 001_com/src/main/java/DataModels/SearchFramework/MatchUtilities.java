/*
 * Tests and edits Match objects through their clause lists, where each clause holds Term objects.
 * The query helpers run caller-supplied predicates over the terms of one clause or of each clause,
 * and the edit helpers add or remove a term in every clause. The edit helpers and
 * ensureAtLeastOneClause change the Match passed in rather than building a copy.
 */
package DataModels.SearchFramework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Predicate;

public class MatchUtilities {
    /**
     * Returns true only when there is at least one clause and each clause has a term the predicate
     * accepts; a match with no clauses gives false, not a vacuous true.
     */
    public static boolean matchRequiresTerm(Match match, Predicate predicate) {
        List clauseList = match.getClauseList();
        if (clauseList.isEmpty())
            return false;
        for (Iterator clauseIter = clauseList.iterator(); clauseIter.hasNext();)
            if (!clauseContainsTerm((Clause) clauseIter.next(), predicate))
                return false;
        return true;
    }

    public static boolean clauseContainsTerm(Clause clause, Predicate predicate) {
        return !getMatchingTerms(clause, predicate).isEmpty();
    }

    /**
     * Builds a list of lists in clause order: entry k holds the matching terms of clause k, and is
     * empty when none match, so sizes line up with getClauseList().
     */
    public static List getMatchingTerms(Match match, List predicates) {
        List result = new ArrayList();
        Clause clause;
        // The update part of the for header adds each clause's result after the body has read that
        // clause.
        for (Iterator iterator = match.getClauseList().iterator(); iterator.hasNext(); result
                .add(getMatchingTerms(clause, predicates)))
            clause = (Clause) iterator.next();

        return result;
    }

    public static List getMatchingTerms(Match match, Predicate predicate) {
        return getMatchingTerms(match, Collections.singletonList(predicate));
    }

    public static List getMatchingTerms(Clause clause, Predicate predicate) {
        return getMatchingTerms(clause, Collections.singletonList(predicate));
    }

    /**
     * Joins each match's ComparableMatch text with newlines, with none leading or trailing; an
     * empty list gives "".
     */
    public static String getStringEquivalent(List matches) {
        StringBuilder result = new StringBuilder();
        for (Iterator i = matches.iterator(); i.hasNext();) {
            Match match = (Match) i.next();
            if (result.length() > 0)
                result.append("\n");
            result.append(ComparableMatch.getStringEquivalent(match));
        }

        return result.toString();
    }

    /**
     * A clause is created first when there are none, so the term is never dropped. A clause that
     * already has an equal term (same attribute and operator, value compared per Term.equals) is
     * skipped, so repeated calls add no duplicates.
     */
    public static void addTermToAllClauses(Match fullMatch, Term term) {
        if (fullMatch.getNumberOfClauses() == 0)
            fullMatch.addClause(new Clause());
        for (Iterator i = fullMatch.getClauseList().iterator(); i.hasNext(); ) {
            Clause next = (Clause)i.next();
            if (!termAttributeExists(next, term))
                next.addTerm(term);
        }

    }

    public static void removeTermFromAllClauses(Match fullMatch, Term term) {
        if (fullMatch.getNumberOfClauses() == 0)
            return;
        for (Iterator i = fullMatch.getClauseList().iterator(); i.hasNext();) {
            Clause next = (Clause) i.next();
            next.removeTerm(term);
        }
    }

    /**
     * Each term is added at most once, even when several predicates accept it, because the inner
     * loop stops at the first accepting predicate. Order follows the clause's term list.
     */
    static List getMatchingTerms(Clause clause, List predicates) {
        List result = new ArrayList();
        Term term;
        for (Iterator i = clause.getTermList().iterator(); i.hasNext();) {
            term = (Term) i.next();
            for (Iterator p = predicates.iterator(); p.hasNext();) {
                Predicate predicate = (Predicate) p.next();
                if (predicate.evaluate(term)) {
                    result.add(term);
                    break;
                }
            }
        }

        return result;
    }

    private static boolean termAttributeExists(Clause c, Term term) {
        for (Iterator it = c.getTermList().iterator(); it.hasNext();) {
            Term existingTerm = (Term) it.next();
            if (existingTerm.equals(term))
                return true;
        }

        return false;
    }

    //check if termattribute exists regardless of value to check for replacing term value
    public static void addTermToAllClausesRegardlessTermValue(Match fullMatch,
            Term term) {
        if (fullMatch.getNumberOfClauses() == 0)
            fullMatch.addClause(new Clause());
        for (Iterator i = fullMatch.getClauseList().iterator(); i.hasNext();) {
            Clause next = (Clause) i.next();
            if (!termAttributeExistsRegardlessTermValue(next, term))
                next.addTerm(term);
        }

    }

    private static boolean termAttributeExistsRegardlessTermValue(Clause c,
            Term term) {
        for (Iterator it = c.getTermList().iterator(); it.hasNext();) {
            Term existingTerm = (Term) it.next();
            // Operators are compared with equals, which Operator does not override, so this means
            // the same operator instance.
            if (existingTerm.getAttribute().equals(term.getAttribute())
                    && existingTerm.getOperator().equals(term.getOperator()))
                return true;
        }

        return false;
    }

    /**
     * Mutates the match in place and returns it for chaining; the list version does the same for
     * each match and returns the same list.
     */
    public static Match ensureAtLeastOneClause(Match match) {
        if (match.getClauseList().isEmpty())
            match.addClause(new Clause());
        return match;
    }

    public static List ensureAtLeastOneClause(List matches) {
        for (Iterator i = matches.iterator(); i.hasNext();)
            ensureAtLeastOneClause((Match) i.next());

        return matches;
    }
}
