/*
 * Picks which protocol sequences apply to a study, then finds prior studies for a chosen sequence.
 * createSequence builds one ordered list in stages: procedure-code matches, full USD matches,
 * partial USD matches (contains all, then contains any), then study-description matches. Each
 * stage after the first considers only sequences not already picked, and unmatched sequences can
 * be appended last. findMatchingPriors keeps same-modality studies no later than the current one
 * whose procedure or description matches, then merges a prior layout into a chronology map. The
 * string constants label skip reasons in trace output.
 */
package com.syrobex.viewer.layout.protocol;

import DataModels.SearchFramework.Operator;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyMap;
import MelvaVo.ModalityHolder;
import MelvaVo.Study2;
import MelvaVo.StudyModel;

import StringUtilities.StringPad;

import Viewer.Layout.LayoutEntryFactory;
import Viewer.Layout.LayoutFactory;
import Viewer.Layout.LayoutItem;
import Viewer.Layout.LayoutProtocolSource;
import Viewer.Layout.ProtocolLayouts;
import Viewer.Layout.RequestedProcedureResolver;
import Viewer.Layout.StudyLayoutResult;
import Viewer.Layout.ViewingFrameLayoutMatcher;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingClauses;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Layout factory that matches studies against the collection of {@link ProtocolSequence}s.
 */
public class SequenceProtocolMatcher implements LayoutFactory
{
    public static final String SKIP_MISSING_DATE = "Skipping (missing date)";
    public static final String SKIP_MORE_RECENT = "Skipping (More recent than current study)";
    public static final String INCLUDE_MORE_RECENT_THAN_RANGE = "Including (More recent than date range)";
    public static final String INCLUDE_OLDER_THAN_RANGE = "Including (Older than date range)";
    public static final String INCLUDE_IN_PRIOR_RANGE = "Including (in prior date range)";

    /**
     * SKIP_MORE_RECENT is the longest of the five labels at 41 characters, so this width fits
     * every label.
     */
    public static final int skipLabelWidth = SKIP_MORE_RECENT.length();

    /**
     * Elements are cast to ProtocolSequence. Their iteration order sets the order of
     * procedure-code and description matches and of any appended unmatched sequences.
     */
    private final Collection protocols;

    public SequenceProtocolMatcher(Collection protocols)
    {
        this.protocols = protocols;
    }

    @Override
    public StudyLayoutResult createSequence(LayoutProtocolSource source, RequestedProcedureResolver resolver,
                                       boolean includeUnmatchedProtocols, boolean includeUnmatchedStudies)
    {
        Log.trace("__________[SEARCHING FOR SEQUENCE PROTOCOLS]__________");

        List sequenceProtocols = Lists.newArrayList();
        Study2 study = source.getProtocol();
        WorklistRequestedProcedure reqProcedure = resolver.resolve(study);
        // Without a resolved procedure, only description matching runs.
        if (reqProcedure != null)
        {
            // Replaces the empty list with the procedure-code matches, which later stages then
            // extend in place.
            sequenceProtocols = matchByProcedureCode(reqProcedure);
            // The procedure-code matches are passed in so the USD stage skips them.
            sequenceProtocols.addAll(matchByUniformStudyDescriptor(reqProcedure, sequenceProtocols));
        }
        // Everything picked so far is excluded, so description matching only adds sequences no
        // earlier stage chose.
        sequenceProtocols.addAll(matchByStudyDescription(study, sequenceProtocols));

        if (includeUnmatchedProtocols)
        {
            // Unmatched sequences go after all matches, in the protocols' own order; removeAll
            // relies on ProtocolSequence equality.
            List unmatchedProtocols = new ArrayList(protocols);
            unmatchedProtocols.removeAll(sequenceProtocols);
            sequenceProtocols.addAll(unmatchedProtocols);
        }
        Log.trace(" => Matched " + sequenceProtocols.size() + " out of " + protocols.size() + " SequenceProtocols");
        return LayoutEntryFactory.create(study, sequenceProtocols);
    }

    private List matchByStudyDescription(Study2 study, List previouslyUsedProtocols)
    {
        Log.trace("__________[Matching by Study Description]__________");
        Log.trace("The study description is '" + study.getDescription() + "'");
        List unusedProtocolSequences = Lists.newArrayList(protocols);
        unusedProtocolSequences.removeAll(previouslyUsedProtocols);
        List matches = Lists.newArrayList();
        Iterator it = unusedProtocolSequences.iterator();
        while (it.hasNext())
        {
            ProtocolSequence sequence = (ProtocolSequence)it.next();
            StudyMatchCriteria studyCriteria = sequence.getStudyMatchCriteria();
            if (ProtocolMatchers.matchesStudy(studyCriteria, study))
            {
                Log.trace("    Matched: " + sequence.getDescription());
                matches.add(sequence);
            }
            else
            {
                Log.trace("    Not matched: " + sequence.getDescription());
            }
        }
        return matches;
    }

    private List matchByProcedureCode(WorklistRequestedProcedure proc)
    {
        Log.trace("__________[Matching by Procedure Code]__________");
        List matches = Lists.newArrayList();
        Iterator it = protocols.iterator();
        while (it.hasNext())
        {
            ProtocolSequence sequence = (ProtocolSequence)it.next();
            StudyMatchCriteria criteria = sequence.getStudyMatchCriteria();
            if (ProtocolMatchers.matchesProcedureCode(criteria, proc))
            {
                Log.trace("    Matched: " + sequence.getDescription());
                matches.add(sequence);
            }
            else
            {
                Log.trace("    Not matched: " + sequence.getDescription());
            }
        }

        return matches;
    }

    private List matchByUniformStudyDescriptor(WorklistRequestedProcedure procedure, List previouslyUsedProtocols)
    {
        Log.trace("__________[Matching by Uniform Study Descriptor]__________");
        Log.trace("----------[Full USD matches]----------");
        List unusedProtocolSequences = Lists.newArrayList(protocols);
        unusedProtocolSequences.removeAll(previouslyUsedProtocols);
        List fullUsdMatches = Lists.newArrayList();
        Iterator it = unusedProtocolSequences.iterator();
        while (it.hasNext())
        {
            ProtocolSequence sequence = (ProtocolSequence)it.next();
            StudyMatchCriteria criteria = sequence.getStudyMatchCriteria();
            if (ProtocolMatchers.matchesUsd(criteria, procedure))
            {
                Log.trace("    Full match: " + sequence.getDescription());
                fullUsdMatches.add(sequence);
            }
            else
            {
                Log.trace("    No full match: " + sequence.getDescription());
            }
        }
        // Only USD matches are sorted, by first tertiary clause through ClauseComparator;
        // procedure-code and description matches keep iteration order.
        List matches = CollectionUtilities.sort(fullUsdMatches, getMatchComparator());
        // Removing the full matches keeps the partial stage from listing them again.
        unusedProtocolSequences.removeAll(matches);

        matches.addAll(matchPartialUsd(procedure, unusedProtocolSequences));
        return matches;
    }

    /**
     * Matches partial USD criteria: first sequences whose body parts are all contained in the study, then
     * sequences with some of their body parts contained in the study.
     */
    private static List matchPartialUsd(WorklistRequestedProcedure procedure, List sequences)
    {
        Log.trace("----------[Partial USD matches (study contains all body parts from protocol)]----------");
        List match = filterPartialMatches(procedure, sequences, Operator.CONTAINSALL);
        // Mutates the caller's working list so the CONTAINSANY pass sees only sequences that
        // failed CONTAINSALL.
        sequences.removeAll(match);
        Log.trace("----------[Partial USD matches (study contains some body parts from protocol)]----------");
        match.addAll(filterPartialMatches(procedure, sequences, Operator.CONTAINSANY));
        return match;
    }

    private static List filterPartialMatches(WorklistRequestedProcedure procedure, List sequences,
                                             Operator operator)
    {
        List filteredMatches = Lists.newArrayList();
        for (Iterator iterator = sequences.iterator(); iterator.hasNext(); )
        {
            ProtocolSequence sequence = (ProtocolSequence)iterator.next();
            StudyMatchCriteria criteria = sequence.getStudyMatchCriteria();
            if (ProtocolMatchers.matchesPartialUsd(criteria, procedure, operator))
            {
                Log.trace("    Partial match: " + sequence.getDescription());
                filteredMatches.add(sequence);
            }
            else
            {
                Log.trace("    No partial match: " + sequence.getDescription());
            }
        }
        // Each partial group is sorted on its own, so every CONTAINSALL match precedes every
        // CONTAINSANY match.
        return CollectionUtilities.sort(filteredMatches, getMatchComparator());
    }

    protected static Comparator getMatchComparator()
    {
        Comparator clauseComparator = MatchingClauses.clauseComparator();
        return new ClauseComparator(clauseComparator);
    }

    public StudyModel findMatchingPriors(ProtocolSequence sequence, Study2 currentStudy, List studiesByDate,
                                         Map reqestedProcedures)
    {
        Log.trace(" __________[LOOKING FOR MATCHING PRIOR STUDIES]__________");
        Log.trace("[Current study: " + Study2.describeStudy(currentStudy) + "]");

        // Without comparison steps, the map holds the current study alone.
        if (sequence.getSecondarySteps().isEmpty())
        {
            Log.warning("    Current protocol has no comparison steps, will not match a prior study.");
            return ChronologyMap.single(currentStudy);
        }

        // The current date is needed for the before() test below.
        if (currentStudy.getStudyDate() == null)
        {
            Log.warning("    Current study has no date, will not match a prior study.");
            return ChronologyMap.single(currentStudy);
        }

        List studiesOrderedByDate = filterSameModality(currentStudy, studiesByDate, reqestedProcedures);
        // Sorted with CollectionUtilities.sort's default ordering.
        studiesOrderedByDate = CollectionUtilities.sort(studiesOrderedByDate);

        List priors = Lists.newArrayList();
        for (Iterator iterator = studiesOrderedByDate.iterator(); iterator.hasNext(); )
        {
            Study2 study = (Study2)iterator.next();
            // A reference test: only this exact instance is skipped, not an equal copy.
            if (study == currentStudy)
            {
                continue;
            }

            Date studyDate = study.getStudyDate();
            if (studyDate == null)
            {
                logStudySkip(study, SKIP_MISSING_DATE);
                continue;
            }
            // before() is strict, so a prior with the same date as the current study is kept and
            // only later dates are skipped.
            if (currentStudy.getStudyDate().before(studyDate))
            {
                logStudySkip(study, SKIP_MORE_RECENT);
                continue;
            }

            // Null when the map has no entry for the study; both procedure tests then return
            // false, leaving only description matching.
            WorklistRequestedProcedure procedure = (WorklistRequestedProcedure)reqestedProcedures.get(study);
            StudyMatchCriteria studyCriteria = sequence.getStudyMatchCriteria();
            boolean procedureMatched = ProtocolMatchers.matchesProcedureCode(studyCriteria, procedure);
            boolean anyProcedureMatched = ProtocolMatchers.matchesAnyProcedure(procedure, studyCriteria);

            // Passing any one of the three tests makes the study a prior.
            if (procedureMatched || anyProcedureMatched || ProtocolMatchers.matchesStudy(studyCriteria, study))
            {
                Log.trace("    Found a matching prior: " + Study2.describeStudy(study));
                priors.add(study);
            }
        }

        if (priors.isEmpty())
        {
            Log.trace("    No matching priors.");
            return ChronologyMap.single(currentStudy);
        }
        else
        {
            // The prior layout built from the sequence is merged into a map of the current study
            // and its priors.
            StudyModel priorLayout = ProtocolLayouts.buildPriorLayout(sequence, currentStudy, priors);
            ChronologyMap map = new ChronologyMap(currentStudy, priors);
            return map.merge(priorLayout);
        }
    }

    /**
     * Studies are compared by their resolved logical modality using ==, with each study's
     * procedure from the map, which may be null.
     */
    private static List filterSameModality(Study2 study, List otherStudies, Map reqestedProcedures)
    {
        WorklistRequestedProcedure procedure = (WorklistRequestedProcedure)reqestedProcedures.get(study);
        LogicalModality modality = ViewingFrameLayoutMatcher.resolveModality(study, procedure);
        List filteredList = Lists.newArrayList();
        for (Iterator iterator = otherStudies.iterator(); iterator.hasNext(); )
        {
            Study2 otherStudy = (Study2)iterator.next();
            WorklistRequestedProcedure otherProcedure = (WorklistRequestedProcedure)reqestedProcedures.get(otherStudy);
            LogicalModality otherModality = ViewingFrameLayoutMatcher.resolveModality(otherStudy, otherProcedure);
            if (modality == otherModality)
            {
                filteredList.add(otherStudy);
            }
        }
        return filteredList;
    }

    public static void logStudySkip(Study2 study, String reason)
    {
        // The reason plus a colon is passed to StringPad.fixedLen with width skipLabelWidth + 1,
        // one more than the longest label to make room for the colon.
        Log.trace("        "
            + StringPad.fixedLen(reason + ":", skipLabelWidth + 1, ' ')
            + " "
            + Study2.describeStudy(study));
    }

    @Override
    public StudyModel createLayoutResult(LayoutItem layoutItem, Study2 currentStudy, List priorStudies, Map reqProcs)
    {
        // The layout item must be a ProtocolSequence, or the cast throws ClassCastException.
        return findMatchingPriors((ProtocolSequence)layoutItem, currentStudy, priorStudies, reqProcs);
    }
}
