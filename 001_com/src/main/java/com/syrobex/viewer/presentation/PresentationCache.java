/*
 * Indexes presentation states first by referenced series UID and then by referenced SOP UID,
 * keeping at most one state for each pair. register files a state under every series and SOP UID
 * it references. On a collision it keeps whichever state isNewer selects and logs a warning once
 * for each discarded state's SOP UID. find returns the state of the first listed image that has
 * one. getAll and getAllPresentations flatten the index. The description and manufacturer come
 * from the state with the lowest instance number.
 */
package com.syrobex.viewer.presentation;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cache of the known presentation states, keyed by referenced series and SOP
 * instance UIDs.
 */
public final class PresentationCache {
    /**
     * Maps a series UID to an inner HashMap from referenced SOP UID to PresentationState.
     */
    private final Map bySeriesUid = Maps.newHashMap();
    /**
     * SOP UIDs of states already warned about, so each duplicate is logged once; clear() does not
     * empty this set.
     */
    private final Set warnedSopUids = Sets.newHashSet();

    public void register(PresentationState state) {
        // A state referencing several series is stored in each of their maps, so the same object
        // can appear under many keys.
        for (Object object : state.getReferencedSeriesUids()) {
            String seriesUid = (String) object;
            Map seriesPresentations = (Map) bySeriesUid.get(seriesUid);
            if (seriesPresentations == null) {
                seriesPresentations = new HashMap();
                bySeriesUid.put(seriesUid, seriesPresentations);
            }
            addPresentation(seriesPresentations, state, seriesUid);
        }
    }

    /*
     * Returns the presentation of the first listed SOP instance of the
     * specified series that has one.
     */
    public PresentationState find(SeriesHeader series, List instances) {
        String seriesUid = series.getSeriesInstanceUid();
        // Returns early when the series has no presentations at all.
        if (!bySeriesUid.containsKey(seriesUid)) {
            return null;
        }

        // The order of instances decides the result. For example, with ids [a, b] where only b has
        // a state, b's state is returned.
        for (Object object : instances) {
            ImageId id = (ImageId) object;
            String sopUid = series.getImageSopInstanceUid(id);
            PresentationState state = getByUids(seriesUid, sopUid);
            if (state != null) {
                return state;
            }
        }

        return null;
    }

    public ImmutableSet getAll() {
        // The set collapses a state stored under several keys into one entry, compared by equals.
        ImmutableSet.Builder builder = ImmutableSet.builder();
        for (Object object : bySeriesUid.values()) {
            Map seriesPresentations = (Map) object;
            builder.addAll(seriesPresentations.values());
        }
        return builder.build();
    }

    public void clear() {
        // Only the index is cleared; warnedSopUids keeps its entries.
        bySeriesUid.clear();
    }

    /*
     * Returns the description of the presentation with the lowest instance
     * number.
     */
    public String getDescription() {
        Optional mostRecent = getMostRecent();
        if (!mostRecent.isPresent()) {
            return "";
        }
        return ((PresentationState) mostRecent.get()).getDescription();
    }

    /*
     * Returns the manufacturer of the presentation with the lowest instance
     * number.
     */
    public String getManufacturer() {
        Optional mostRecent = getMostRecent();
        if (!mostRecent.isPresent()) {
            return "";
        }
        return ((PresentationState) mostRecent.get()).getManufacturer();
    }

    private Optional getMostRecent() {
        ImmutableList all = getAllPresentations();
        // With nothing registered the result is absent, and callers return "".
        if (all.isEmpty()) {
            return Optional.absent();
        }
        Ordering ordering = Ordering.from(instanceNumberComparator());
        // The sort is stable over the hash map's iteration order, so which state wins a tie of
        // instance numbers is not defined.
        return Optional.of(ordering.sortedCopy(all).get(0));
    }

    private ImmutableList getAllPresentations() {
        // Unlike getAll, this list keeps one entry for every key a state is stored under.
        ImmutableList.Builder builder = ImmutableList.builder();
        for (Object object : bySeriesUid.values()) {
            Map map = (Map) object;
            builder.addAll(map.values());
        }
        return builder.build();
    }

    /*
     * Orders presentation states by instance number.
     */
    private static Comparator instanceNumberComparator() {
        return new InstanceNumberComparator();
    }

    private PresentationState getByUids(String seriesUid, String sopUid) {
        Map map = (Map) bySeriesUid.get(seriesUid);
        if (map == null) {
            return null;
        }

        return (PresentationState) map.get(sopUid);
    }

    private void addPresentation(Map seriesPresentations, PresentationState state, String seriesInstanceUid) {
        // Walks every SOP UID this state references within the given series.
        for (Object object : state.getReferencedSopUids(seriesInstanceUid)) {
            String referencedSopUid = (String) object;
            PresentationState newer = state;
            if (seriesPresentations.containsKey(referencedSopUid)) {
                PresentationState existing = (PresentationState) seriesPresentations.get(referencedSopUid);
                PresentationState older = existing;
                // The existing state stays only when isNewer prefers it; otherwise the incoming
                // state replaces it.
                if (isNewer(existing, state)) {
                    newer = existing;
                    older = state;
                }
                // The warning is keyed by the discarded state's own SOP UID, not by the referenced
                // SOP UID.
                if (!warnedSopUids.contains(older.getSopInstanceUid())) {
                    warnedSopUids.add(older.getSopInstanceUid());
                    String message = "Duplicate presentation SOP instances for referenced SOP instance "
                                     + referencedSopUid + " keeping the most recent one.";
                    DebugUtilities.printWarning(message);
                }
            }

            /*
             * Keep the newer of the two states for this SOP instance.
             */
            seriesPresentations.put(referencedSopUid, newer);
        }
    }

    /**
     * True when s1 should win. For example, if s1 is dated 10:00 and s2 09:00, the result is true.
     * Equal dates give false. An undated s1 gives true, while an undated s2 against a dated s1
     * gives false.
     */
    private static boolean isNewer(PresentationState s1, PresentationState s2) {
        Date s1Date = s1.getDate();
        Date s2Date = s2.getDate();

        if (s1Date == null) {
            return true;
        }

        if (s2Date == null) {
            return false;
        }

        return s1Date.after(s2Date);
    }
}
