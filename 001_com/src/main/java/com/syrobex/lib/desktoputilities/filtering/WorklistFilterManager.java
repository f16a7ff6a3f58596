/*
 * Holds the filter definitions of one table in the order they were added, plus a selected subset,
 * and tells listeners of each add, remove, rename and selection. Each change to the sets happens
 * under the object's lock. Listeners are then called after the lock is released, from a copy of
 * the listener list, so a listener can call back into the manager. Getters hand out copies, so
 * callers never see later changes. The selection is kept within the held filters: selectFilters
 * drops unknown definitions, removeFilter also deselects, and renameFilter carries the selection
 * over to the new definition.
 */
package com.syrobex.lib.desktoputilities.filtering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The filters of one worklist table, held in memory in the order they were added, and the ones
 * that are selected. Listeners hear of every change.
 */
public class WorklistFilterManager implements FilterManager {

    /**
     * The linked set keeps add order and ignores a second add of an equal definition.
     */
    private final Set<TableFilterDefinition> mFilters = new LinkedHashSet<TableFilterDefinition>();

    /**
     * Selected filters, in the order they were selected.
     */
    private final Set<TableFilterDefinition> mSelectedFilters = new LinkedHashSet<TableFilterDefinition>();

    /**
     * Listeners in registration order; one registered twice is called twice.
     */
    private final List<FilterManagerListener> mListeners = new ArrayList<FilterManagerListener>();

    @Override
    public synchronized Set getAllFilters() {
        return new LinkedHashSet<TableFilterDefinition>(mFilters);
    }

    @Override
    public synchronized Set getSelectedFilters() {
        return new LinkedHashSet<TableFilterDefinition>(mSelectedFilters);
    }

    /**
     * Replaces the selection; filters the manager does not hold are left out.
     */
    @Override
    public void selectFilters(Set tableFilterDefinitions) {
        // The selection is rebuilt and copied under the lock, so every listener gets the same
        // snapshot even if the selection changes again before they run.
        Set<TableFilterDefinition> selected;
        synchronized (this) {
            // An empty or wholly unknown set clears the selection and still notifies listeners.
            mSelectedFilters.clear();
            for (Iterator i = tableFilterDefinitions.iterator(); i.hasNext();) {
                TableFilterDefinition definition = (TableFilterDefinition) i.next();
                if (mFilters.contains(definition)) {
                    mSelectedFilters.add(definition);
                }
            }
            // The synchronized getter can be called here because the lock is reentrant and is
            // already held.
            selected = getSelectedFilters();
        }
        for (FilterManagerListener listener : getListeners()) {
            listener.filtersSelected(selected);
        }
    }

    @Override
    public void addFilter(TableFilterDefinition tableFilterDefinition) {
        synchronized (this) {
            // Adding a filter that is already held returns without notifying.
            if (!mFilters.add(tableFilterDefinition)) {
                return;
            }
        }
        for (FilterManagerListener listener : getListeners()) {
            listener.filterAdded(tableFilterDefinition);
        }
    }

    @Override
    public void removeFilter(TableFilterDefinition tableFilterDefinition) {
        synchronized (this) {
            // Removing a filter that is not held is silent.
            if (!mFilters.remove(tableFilterDefinition)) {
                return;
            }
            // Dropping it from the selection too keeps the selection within the held filters.
            mSelectedFilters.remove(tableFilterDefinition);
        }
        for (FilterManagerListener listener : getListeners()) {
            listener.filterRemoved(tableFilterDefinition);
        }
    }

    @Override
    public synchronized boolean filterExists(TableFilterDefinition tableFilterDefinition) {
        return mFilters.contains(tableFilterDefinition);
    }

    /**
     * The filter made of exactly these column filter definitions, whatever its name; null if none.
     */
    @Override
    public synchronized TableFilterDefinition getFilter(Set columnFilterDefinitions) {
        for (TableFilterDefinition filter : mFilters) {
            // Compares the whole set of column filter definitions, not the names; if several
            // filters match, the first in add order wins.
            if (filter.getFilterDefinitions().equals(columnFilterDefinitions)) {
                return filter;
            }
        }
        return null;
    }

    @Override
    public synchronized void addFilterManagerListener(FilterManagerListener filterManagerListener) {
        mListeners.add(filterManagerListener);
    }

    /**
     * Replaces the filter by one of the new name, in the same place and selection state.
     */
    @Override
    public TableFilterDefinition renameFilter(TableFilterDefinition tableFilterDefinition, String tableFilterName) {
        // The new definition keeps the column filters and the system flag, and is built before
        // taking the lock.
        TableFilterDefinition renamed = new TableFilterDefinition(tableFilterName, tableFilterDefinition.getFilterDefinitions(),
            tableFilterDefinition.isSystemFilter());
        synchronized (this) {
            // A LinkedHashSet cannot replace an element in place, so the set is copied to a list,
            // the entry is swapped and the set is rebuilt. Renaming B in [A, B, C] gives [A, B',
            // C].
            List<TableFilterDefinition> ordered = new ArrayList<TableFilterDefinition>(mFilters);
            int index = ordered.indexOf(tableFilterDefinition);
            if (index < 0) {
                // An unknown filter comes back unchanged and no listener is told.
                return tableFilterDefinition;
            }
            ordered.set(index, renamed);
            mFilters.clear();
            mFilters.addAll(ordered);
            // Removing and re-adding moves the renamed filter to the end of the selection order.
            if (mSelectedFilters.remove(tableFilterDefinition)) {
                mSelectedFilters.add(renamed);
            }
        }
        for (FilterManagerListener listener : getListeners()) {
            listener.filterRenamed(tableFilterDefinition, renamed);
        }
        return renamed;
    }

    /**
     * Notifying from a copy lets a listener register another listener during a call without
     * breaking the loop.
     */
    private synchronized List<FilterManagerListener> getListeners() {
        return new ArrayList<FilterManagerListener>(mListeners);
    }
}
