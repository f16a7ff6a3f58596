/*
 * Orders ProtocolSequence objects by handing the first clause of each sequence's tertiary match to
 * a delegate comparator. Elements of any other type fail the cast in compare.
 */
package com.syrobex.viewer.layout.protocol;

import DataModels.SearchFramework.Match;

import java.util.Comparator;

/**
 * A wrapped Comparator for ProtocolSequence objects.
 */
final class ClauseComparator implements Comparator
{
    final Comparator delegate;

    ClauseComparator(Comparator delegate)
    {
        this.delegate = delegate;
    }

    public int compareClauses(ProtocolSequence sequence, ProtocolSequence sequence2)
    {
        StudyMatchCriteria studyCriteria = sequence.getStudyMatchCriteria();
        Match m1 = studyCriteria.getTertiaryMatch();
        StudyMatchCriteria studyCriteria2 = sequence2.getStudyMatchCriteria();
        Match m2 = studyCriteria2.getTertiaryMatch();
        // Only clause 0 is compared, so sequences whose first tertiary clauses tie are ordered as
        // equal whatever their later clauses.
        return delegate.compare(m1.getClause(0), m2.getClause(0));
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareClauses((ProtocolSequence)o1, (ProtocolSequence)o2);
    }
}
