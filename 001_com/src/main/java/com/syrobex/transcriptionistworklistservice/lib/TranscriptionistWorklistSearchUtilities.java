package com.syrobex.transcriptionistworklistservice.lib;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Predicate;

public class TranscriptionistWorklistSearchUtilities
{
    /**
     * Filters the given worklist items down to those matching the given criteria.
     * 
     * @param items
     * @param match
     * @return the items for which any procedure step satisfies the given match.
     */
    public static List filterItems(Collection items, Match match)
    {
        return CollectionUtilities.filter(items, createWorklistMatchPredicate(match));
    }

    /**
     * @param matches
     * @param items
     * @return for each given match, the number of items that matched it.
     */
    public static List getNumberOfMatchingItems(List matches, Collection items)
    {
        // One MatchResult per match, kept in the same order as the input matches.
        List ret = new ArrayList(matches.size());
        for (Iterator iter = matches.iterator(); iter.hasNext();)
        {
            Match match = (Match) iter.next();
            List results = filterItems(items, match);
            // Every item list is filtered again for each match, so the cost is the number of
            // matches times the number of items. A match that TWOperandLookup does not support
            // still gets its count, with the unsupported flag set.
            ret.add(MatchResult.create(match, Integer.valueOf(results.size()), !isSupported(match), false));
        }
        return ret;
    }

    /**
     * @param match
     * @return a predicate which matches the given Match clause
     */
    static Predicate createWorklistMatchPredicate(final Match match)
    {
        return new Predicate()
        {
            public boolean evaluate(Object obj)
            {
                // The cast assumes every element of the collection is a
                // TranscriptionistWorklistItem; any other element throws ClassCastException.
                TranscriptionistWorklistItem item = (TranscriptionistWorklistItem) obj;
                return evaluateMatchAcrossSteps(match, item);
            }
        };
    }

    /**
     * @param match
     * @return <code>true</code> if the given Match is supported by the transcriptionist worklist operand lookup.
     */
    public static boolean isSupported(Match match)
    {
        // Supported means every operand in the match resolves through TWOperandLookup.
        return match.isSupported(TWOperandLookup.TW_OPERAND_LOOKUP);
    }

    public static Term buildAccessionNumberEqualityTerm(String accessionNumber)
    {
        // Builds a term that compares the accession number metadata field for equality with the
        // given value.
        return new Term(TranscriptionistOrderMetadata.AccessionNumber.getName(), Operator.EQUALS, accessionNumber);
    }

    /**
     * @param match
     * @param item
     * @return true if any of the procedure steps across the entire item match the given criteria.
     */
    static boolean evaluateMatchAcrossSteps(Match match, TranscriptionistWorklistItem item)
    {
        // The search stops at the first satisfied step, so an item matches if any single step
        // matches. An item with no orders, procedures or steps never matches.
        for (Iterator iter = item.getOrderMetadatas().iterator(); iter.hasNext();)
        {
            TranscriptionistOrderMetadata orderMetadata = (TranscriptionistOrderMetadata) iter.next();
            for (Iterator iterator = orderMetadata.getRequestedProcedures().iterator(); iterator.hasNext();)
            {
                TranscriptionistWorklistProcedure procedure = (TranscriptionistWorklistProcedure) iterator.next();
                Collection scheduledProcedureSteps = procedure.getScheduledProcedureSteps();
                for (Iterator iterator1 = scheduledProcedureSteps.iterator(); iterator1.hasNext();)
                {
                    TranscriptionistWorklistProcedureStep step = (TranscriptionistWorklistProcedureStep) iterator1.next();
                    if (match.isSatisfied(step, TWOperandLookup.TW_OPERAND_LOOKUP))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
