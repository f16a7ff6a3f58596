/*
 * Saves user-made table filters and three lists of filter names (selected, recent, locked) to a
 * preference node, and rebuilds the filter manager and recent-filter manager from them. Loading
 * removes every non-system filter, turns each filter-keyed byte array back into a filter, then
 * resolves the stored names through a name-to-filter map. Saving clears the node, writes each
 * non-system filter as bytes, then writes the three name lists. Both public methods are
 * synchronized, so a save can only overlap a load on the loading thread itself. The loading flag
 * turns that save into a no-op.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Transformer;

public class TableFilterPreferencesSupport {

    private static final String SELECTED_FILTERS_KEY = "Selected Filters";
    private static final String RECENT_FILTERS_KEY = "Recent Filters";
    private static final String LOCKED_FILTERS_KEY = "Locked Filters";

    private final FilterManager mFilterManager;
    private final MatchConverterLookup mMatchConverterLookup;
    private final GenericFilterMatchExpressionBuilder mFilterMatchExpressionBuilder;
    private final RecentFilterManager mRecentFiltersManager;
    /**
     * True only while loadPreferences runs; savePreferences checks it and returns early.
     */
    private boolean mIsLoading;

    private final PreferenceNodeInterface mRootNode;

    public TableFilterPreferencesSupport(FilterManager filterManager, RecentFilterManager recentFiltersManager,
            PreferenceNodeInterface rootNode, MatchConverterLookup matchConverterLookup,
            GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder) {
        mFilterManager = filterManager;

        mRecentFiltersManager = recentFiltersManager;
        mIsLoading = false;
        mRootNode = rootNode;
        mMatchConverterLookup = matchConverterLookup;
        mFilterMatchExpressionBuilder = filterMatchExpressionBuilder;
    }

    /**
     * All three name lists are read before loadFilters changes anything. The finally block resets
     * the flag even when loading throws, so later saves are not blocked for good.
     */
    public synchronized void loadPreferences(ApplicationProtocol protocol) {
        try {
            mIsLoading = true;
            loadFilters(protocol, loadSelectedFilters(), loadRecentFilters(), loadLockedFilters());
        } finally {
            mIsLoading = false;
        }
    }

    private List loadRecentFilters() {
        return PreferenceNodeUtilities.getStringList(mRootNode, RECENT_FILTERS_KEY);
    }

    private List loadSelectedFilters() {
        return PreferenceNodeUtilities.getStringList(mRootNode, SELECTED_FILTERS_KEY);
    }

    private List loadLockedFilters() {
        return PreferenceNodeUtilities.getStringList(mRootNode, LOCKED_FILTERS_KEY);
    }

    /**
     * activeInstance carries the locked names read under the locked-filters key.
     */
    private void loadFilters(ApplicationProtocol protocol, List selected, List recents, List activeInstance) {
        // Dropping non-system filters first means the stored set replaces the current one instead
        // of adding to it. System filters are never written by saveFilters, so they are kept here.
        clearFilterManager();

        // add all filters to the manager
        for (String key : mRootNode.keys()) {
            if (TableFilterPreferenceUtils.isFilterKey(key)) {
                byte[] data = mRootNode.getByteArray(key, null);

                // A filter key with no value is only logged and skipped; loading continues with
                // the other keys.
                if (data == null) {
                    DebugManager.getDefault().printWarning("Found a filter key without a value: " + key);
                } else {
                    TableFilterDefinition filter = TableFilterProtocolUtils.deserializeTableFilter(data, protocol,
                            mMatchConverterLookup, mFilterMatchExpressionBuilder);

                    // Deserialization returns null on any read failure, or when a contextual match
                    // has no converter. That filter is left out, and its name later resolves to
                    // nothing.
                    if (filter != null) {
                        mFilterManager.addFilter(filter);
                    }
                }
            }
        }

        // load recent filter list
        Map filterMap = buildFilterMap();
        // The map is built after all adds, so stored names can also point at the system filters
        // still in the manager. Names with no matching filter are dropped, and the rest keep their
        // stored order.
        List filterSet = findFilters(filterMap, recents);

        logLoadedFilters(filterSet, filterMap.values());

        mRecentFiltersManager.setVisibleFilters(filterSet);

        // load currently selected list
        filterSet = findFilters(filterMap, selected);
        // LinkedHashSet keeps the stored order and collapses a name listed twice into one
        // selection.
        mFilterManager.selectFilters(new LinkedHashSet(filterSet));

        // load locked list
        filterSet = findFilters(filterMap, activeInstance);
        mRecentFiltersManager.setLockedFilters(filterSet);
    }

    private static void logLoadedFilters(List visible, Collection all) {
        List hidden = getHiddenFilters(visible, all);
        DebugManager.getDefault().printTrace(">> Visible filters " + visible + ", Hidden filters " + hidden);
    }

    /**
     * Hidden means every filter not in the visible list, minus blank-named ones. Example: all {A,
     * B, unnamed}, visible [A] gives [B].
     */
    private static List getHiddenFilters(List visible, Collection all) {
        List list = Lists.newArrayList(all);
        list.removeAll(visible);
        return CollectionUtilities.filter(list, new NonBlankNamePredicate());
    }

    /**
     * If two filters share a name, whichever the set yields last wins the map entry.
     */
    private Map buildFilterMap() {
        // look up each filter and put it in the filter map by name
        Map filterMap = new HashMap();
        for (TableFilterDefinition filter : (Set<TableFilterDefinition>) mFilterManager.getAllFilters()) {
            filterMap.put(filter.getName(), filter);
        }
        return filterMap;
    }

    /**
     * Map.get in the transformer yields null for a name with no filter, and those nulls are left
     * out of the result.
     */
    private List findFilters(final Map filterMap, List keys) {
        return CollectionUtilities.collectIgnoreNull(keys, new NameToFilterTransformer(this, filterMap));
    }

    public synchronized void savePreferences(ApplicationProtocol protocol) {
        // Skipping writes while loading keeps a half-rebuilt state from overwriting the stored
        // preferences.
        if (mIsLoading) {
            return;
        }
        // Clearing first removes keys of filters deleted since the last save; without it they
        // would be loaded again.
        mRootNode.clear();

        saveFilters(protocol);
        saveSelectedFilters();
        saveRecentFilters();
        saveLockedFilters();
    }

    private void saveFilters(ApplicationProtocol protocol) {
        Set<TableFilterDefinition> filters = (Set<TableFilterDefinition>) mFilterManager.getAllFilters();

        // now we need to add all of the non-system filters to the preference store
        for (TableFilterDefinition filter : filters) {
            if (isSystemFilter(filter)) {
                continue;
            }

            byte[] data = TableFilterProtocolUtils.serializeTableFilter(protocol, filter,
                    mFilterMatchExpressionBuilder);

            // A null result means an IOException was already logged. Only this filter is lost; the
            // others are still saved.
            if (data == null) {
                DebugManager.getDefault().printTrace(
                        "Could not serialize table filter " + filter.getName()
                                + ".  It won't be saved in preferences.");
                continue;
            }

            // The key from getFilterKey is what isFilterKey recognises when loading.
            mRootNode.putByteArray(TableFilterPreferenceUtils.getFilterKey(filter), data, null);
        }
    }

    private boolean isSystemFilter(TableFilterDefinition filter) {
        return filter.isSystemFilter();
    }

    private void saveSelectedFilters() {
        saveFilterNames(SELECTED_FILTERS_KEY, mFilterManager.getSelectedFilters());
    }

    private void saveRecentFilters() {
        saveFilterNames(RECENT_FILTERS_KEY, mRecentFiltersManager.getFilters());
    }

    private void saveLockedFilters() {
        saveFilterNames(LOCKED_FILTERS_KEY, mRecentFiltersManager.getLockedFilters());
    }

    /**
     * Names are written in the collection's iteration order, system filters included. They resolve
     * on load because system filters stay in the manager.
     */
    private void saveFilterNames(String key, Collection filters) {
        List filterNames = CollectionUtilities.collect(filters, new FilterToNameTransformer(this));

        PreferenceNodeUtilities.setStringList(mRootNode, key, filterNames);
    }

    private void clearFilterManager() {
        // Loops over a copy, so removeFilter never changes the set being traversed.
        Set<TableFilterDefinition> allFilters = new HashSet<TableFilterDefinition>(
                (Set<TableFilterDefinition>) mFilterManager.getAllFilters());

        for (TableFilterDefinition filter : allFilters) {
            if (!isSystemFilter(filter)) {
                mFilterManager.removeFilter(filter);
            }
        }
    }

    /**
     * Used only so filters with blank names are left out of the hidden-filter trace.
     */
    static final class NonBlankNamePredicate implements Predicate<TableFilterDefinition> {

        @Override
        public boolean apply(TableFilterDefinition t) {
            return !StringCheck.isStringBlank(t.getName());
        }
    }

    /**
     * Maps a stored name to its filter via the map given at construction, or null if absent.
     */
    static class NameToFilterTransformer implements Transformer {
        final Map filtersByName;
        final TableFilterPreferencesSupport support;

       NameToFilterTransformer(TableFilterPreferencesSupport support, Map map) {
          this.support = support;
          this.filtersByName = map;
       }

       @Override
       public Object transform(Object key) {
          return this.filtersByName.get(key);
       }
    }

    /**
     * Maps a filter to its name, the form in which the name lists are stored.
     */
    static class FilterToNameTransformer implements Transformer {
        final TableFilterPreferencesSupport support;

       FilterToNameTransformer(TableFilterPreferencesSupport support) {
          this.support = support;
       }

       @Override
       public Object transform(Object obj) {
          return ((TableFilterDefinition)obj).getName();
       }
    }
}
