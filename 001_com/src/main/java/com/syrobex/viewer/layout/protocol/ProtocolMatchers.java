/*
 * Tests a sequence's match criteria against a study or a worklist procedure. The primary match is
 * checked against the study's description through StudyDescriptionLookup. The secondary (procedure
 * code) and tertiary (USD) matches are checked by filtering a one-element procedure list with
 * WorklistSearchUtilities. Partial USD checks rebuild each tertiary clause with a given operator
 * through MatchingClauses.toSearchClause before filtering. A null procedure never matches.
 */
package com.syrobex.viewer.layout.protocol;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;

import MelvaVo.Study2;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingClauses;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ProtocolMatchers
{
    public static boolean matchesStudy(StudyMatchCriteria studyCriteria, Study2 study)
    {
        return matchesStudyDescription(studyCriteria, study);
    }

    public static boolean matchesProcedureCode(StudyMatchCriteria criteria, WorklistRequestedProcedure procedure)
    {
        return procedure != null && matchesMatch(procedure, criteria.getSecondaryMatch());
    }

    public static boolean matchesUsd(StudyMatchCriteria criteria, WorklistRequestedProcedure procedure)
    {
        return procedure != null && matchesMatch(procedure, criteria.getTertiaryMatch());
    }

    public static boolean matchesPartialUsd(StudyMatchCriteria criteria, WorklistRequestedProcedure procedure,
                                            Operator rowOperator)
    {
        return matchesClauses(criteria, procedure, rowOperator, false);
    }

    public static boolean matchesAnyProcedure(WorklistRequestedProcedure procedure, StudyMatchCriteria studyCriteria)
    {
        // Tries the full tertiary match first, then a rebuild with CONTAINSANY and the
        // supporting-clause argument set to true; matchesPartialUsd passes false instead.
        return procedure != null
            && (matchesUsd(studyCriteria, procedure) || matchesUsdWithOperator(studyCriteria, procedure,
                Operator.CONTAINSANY));
    }

    private static boolean matchesUsdWithOperator(StudyMatchCriteria studyCriteria,
                                                  WorklistRequestedProcedure procedure, Operator operation)
    {
        return matchesClauses(studyCriteria, procedure, operation, true);
    }

    private static boolean matchesClauses(StudyMatchCriteria criteria, WorklistRequestedProcedure procedure,
                                          Operator rowOperator, boolean addSupportingClause)
    {
        if (procedure == null)
        {
            return false;
        }
        Match tertiary = criteria.getTertiaryMatch();
        Match searchMatch = new Match();
        for (Iterator iterator = tertiary.getClauseList().iterator(); iterator.hasNext(); )
        {
            Clause clause = (Clause)iterator.next();
            // Clauses are converted in list order into a fresh Match, leaving the criteria's own
            // tertiary match unchanged.
            searchMatch.addClause(MatchingClauses.toSearchClause(clause, rowOperator, addSupportingClause));
        }
        return matchesMatch(procedure, searchMatch);
    }

    public static boolean matchesStudyDescription(StudyMatchCriteria criteria, Study2 study)
    {
        return isSatisfiedBy(criteria.getPrimaryMatch(), study);
    }

    protected static boolean matchesMatch(WorklistRequestedProcedure procedure, Match match)
    {
        // A match the search utilities do not support counts as no match rather than an error.
        if (!WorklistSearchUtilities.isSupported(match))
        {
            return false;
        }
        else
        {
            // The single procedure is wrapped in a list, and any survivor of the filter counts as
            // a match.
            return WorklistSearchUtilities.filterProcedures(Collections.singletonList(procedure), match).size() != 0;
        }
    }

    private static boolean isSatisfiedBy(Match match, Study2 study)
    {
        // A new lookup is made for each call; it resolves only the StudyDescription attribute.
        return match.isFullySatisfied(study, new StudyDescriptionLookup());
    }
}
