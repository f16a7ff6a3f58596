package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps each wire match, wrapped in ComparableMatch for value equality, back to the filter model
 * that produced it. There is one map for order-count queries and one for stat queries.
 */
public class TodaysFilterModel$SerializableMatches {

    private final LinkedHashMap mOrderCountMatches = new LinkedHashMap();
    private final LinkedHashMap mStatCountMatches = new LinkedHashMap();

    public TodaysFilterModel$SerializableMatches(final LinkedHashMap orderCountMatches, final LinkedHashMap statCountMatches) {
        for (final Iterator iter = orderCountMatches.entrySet().iterator(); iter.hasNext();) {
            final Map.Entry entry = (Map.Entry) iter.next();
            final Match expression = (Match) entry.getKey();
            mOrderCountMatches.put(new ComparableMatch(expression), entry.getValue());
        }
        for (final Iterator iter = statCountMatches.entrySet().iterator(); iter.hasNext();) {
            final Map.Entry entry = (Map.Entry) iter.next();
            final Match expression = (Match) entry.getKey();
            mStatCountMatches.put(new ComparableMatch(expression), entry.getValue());
        }
    }

    public TodaysFilterModel$FilterModel getOrderCountFilterModel(final Match expression) {
        return (TodaysFilterModel$FilterModel) mOrderCountMatches.get(new ComparableMatch(expression));
    }

    public TodaysFilterModel$FilterModel getStatCountFilterModel(final Match expression) {
        return (TodaysFilterModel$FilterModel) mStatCountMatches.get(new ComparableMatch(expression));
    }

    /**
     * Unwraps every distinct match across both maps for sending. The set is read-only and keeps
     * insertion order, order-count matches first.
     */
    public Set getAllSerializableMatches() {
        final Set allSerializableMatches = new LinkedHashSet();
        final Set allComparableMatches = getAllMap().keySet();
        for (final Iterator iter = allComparableMatches.iterator(); iter.hasNext();) {
            final ComparableMatch element = (ComparableMatch) iter.next();
            allSerializableMatches.add(new Match(element));
        }
        return Collections.unmodifiableSet(allSerializableMatches);
    }

    /**
     * When an order-count and a stat match are equal, only one key remains, holding the stat map's
     * model.
     */
    public LinkedHashMap getAllMap() {
        final LinkedHashMap allMap = new LinkedHashMap();
        allMap.putAll(mOrderCountMatches);
        allMap.putAll(mStatCountMatches);
        return allMap;
    }

}
