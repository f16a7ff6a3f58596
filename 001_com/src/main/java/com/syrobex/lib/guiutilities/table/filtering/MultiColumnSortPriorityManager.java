package com.syrobex.lib.guiutilities.table.filtering;

import DataStructures.CollectionUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;

/**
 * Keeps the multi-column sort state: a priority list of at most mMaxNumberOfColumns columns with
 * the most recent first, their orders, and a map of permanently sorted columns that always come
 * after them. It starts with column 0 ascending.
 */
class MultiColumnSortPriorityManager {

    private final List mColumnsBySortPriority;
    private final Map mColumnSortOrder;
    private final int mMaxNumberOfColumns;
    private final Map mPermanentlySortedColumns;

    MultiColumnSortPriorityManager(int maxNumberOfColumns) {
        mColumnsBySortPriority = new ArrayList();
        mColumnSortOrder = new HashMap();
        mPermanentlySortedColumns = new HashMap();

        mMaxNumberOfColumns = maxNumberOfColumns;

        addSortKeys(Collections.singletonList(new SortKey(SortOrder.ASCENDING, 0)));
    }

    List getSortKeys() {
        List sortKeys = new ArrayList();
        // A listed column with no stored order is reported as UNSORTED.
        for (Iterator iterator = mColumnsBySortPriority.iterator(); iterator.hasNext();) {
            int column = ((Integer)iterator.next()).intValue();
            SortOrder sortOrder = (SortOrder)mColumnSortOrder.get(column);
            sortKeys.add(new SortKey(sortOrder != null? sortOrder : SortOrder.UNSORTED, column));
        }

        // Permanent keys follow the priority columns in HashMap order, which is not defined when
        // there are several of them.
        for (Iterator iter = mPermanentlySortedColumns.keySet().iterator(); iter.hasNext();) {
            Integer column = (Integer)iter.next();
            sortKeys.add(new SortKey((SortOrder)mPermanentlySortedColumns.get(column), column.intValue()));
        }
        return sortKeys;
    }

    /**
     * Only the priority columns count here, so a column present only in the permanent map reports
     * UNSORTED.
     */
    SortOrder getSortOrder(int column) {
        if (!mColumnSortOrder.containsKey(column)) {
            return SortOrder.UNSORTED;
        }
        return (SortOrder)mColumnSortOrder.get(column);
    }

    void addSortKeys(List sortKeys) {
        // Keys are applied last to first, each moving to the front, so the first key ends with top
        // priority: for keys [A, B], B goes in first and then A, giving [A, B, ...].
        for (Iterator iter = CollectionUtilities.reverse(sortKeys).iterator(); iter.hasNext();) {
            SortKey sortKey = (SortKey)iter.next();
            setColumnSortOrder(sortKey.getColumn(), sortKey.getSortOrder());
        }
    }

    private void setColumnSortOrder(int column, SortOrder sortOrder) {
        mColumnSortOrder.put(column, sortOrder);
        Integer columnInteger = column;
        // The boxed Integer makes this remove(Object) and not remove(int index). It drops an
        // earlier entry for the column, so each column appears at most once.
        mColumnsBySortPriority.remove(columnInteger);
        mColumnsBySortPriority.add(0, columnInteger);
        trimColumns();
    }

    void fillPermanentlySortedColumns(Map permanentlySortedColumns) {
        // The check only sees a non-empty map, so a first fill with an empty map still allows a
        // later fill.
        if (!mPermanentlySortedColumns.isEmpty()) {
            throw new IllegalStateException("You may only fill the Map of permanently sorted columns once");
        }
        mPermanentlySortedColumns.putAll(permanentlySortedColumns);
    }

    /**
     * Each insertion adds at most one column, so removing the entry at index mMaxNumberOfColumns,
     * the lowest priority, is enough. With a limit of 3 and list [2, 1, 0], adding 5 gives [5, 2,
     * 1, 0], and 0 is dropped together with its order.
     */
    private void trimColumns() {
        if (mColumnsBySortPriority.size() <= mMaxNumberOfColumns) {
            return;
        }

        Integer column = (Integer)mColumnsBySortPriority.get(mMaxNumberOfColumns);
        mColumnsBySortPriority.remove(column);
        mColumnSortOrder.remove(column);

        if (mColumnsBySortPriority.size() > mMaxNumberOfColumns) {
            throw new IllegalStateException("Too many sort keys after trimming: "
                + mColumnsBySortPriority.size() + " > " + mMaxNumberOfColumns);
        }
    }
}
