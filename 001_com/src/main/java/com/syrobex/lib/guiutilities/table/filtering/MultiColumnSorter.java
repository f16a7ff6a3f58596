/*
 * A ShuttleSorter that compares rows by a prioritised list of sort keys kept in a
 * MultiColumnSortPriorityManager, with up to three user-chosen columns followed by the permanent
 * ones. The single-key API that Sorter expects (column index, ascending, toggle) works on the
 * top-priority key, and every change goes through addSortKeys, which refreshes the sort.
 * Comparators are not supported: values are compared by collator for strings or by Comparable.
 */
package com.syrobex.lib.guiutilities.table.filtering;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdesktop.swingx.decorator.ShuttleSorter;
import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;

public class MultiColumnSorter extends ShuttleSorter {
    
    private MultiColumnSortPriorityManager mPriorityManager;

    public MultiColumnSorter(Map permanentlySortedColumns) {
        // Relies on init() having created mPriorityManager before this constructor body runs.
        mPriorityManager.fillPermanentlySortedColumns(permanentlySortedColumns);
    }

    protected void init() {
        super.init();
        mPriorityManager = new MultiColumnSortPriorityManager(getMaxNumberOfColumns());
    }
    
    /**
     * The limit on user-chosen sort columns. Subclasses can override it, and permanent columns do
     * not count toward it.
     */
    protected int getMaxNumberOfColumns() {
        return 3;
    }

    public void setComparator(Comparator comparator) {
        throw new UnsupportedOperationException();
    }

    public Comparator getComparator() {
        throw new UnsupportedOperationException();
    }

    public boolean isAscending() {
        return getSortKey().getSortOrder() == SortOrder.ASCENDING;
    }

    public void setAscending(boolean ascending) {
        // Re-adding the top column with the new order keeps it in first place.
        setSortKey(new SortKey(ascending ? SortOrder.ASCENDING : SortOrder.DESCENDING, getColumnIndex()));
    }

    public int getColumnIndex() {
        return getSortKey().getColumn();
    }

    /**
     * A column already in the priority list keeps its order. Otherwise it starts as DESCENDING, so
     * a toggle that follows makes a newly clicked column ascending.
     */
    public void setColumnIndex(int column) {
        SortOrder sortOrder = mPriorityManager.getSortOrder(column);
        if (sortOrder == SortOrder.UNSORTED) {
            sortOrder = SortOrder.DESCENDING;
        }
        setSortKey(new SortKey(sortOrder, column));
    }

    public SortKey getSortKey() {
        List sortKeys = getSortKeys();
        if (sortKeys.isEmpty()) {
            throw new IllegalStateException("There should be at least one sort key");
        }
        return (SortKey)sortKeys.get(0);
    }

    public void setSortKey(SortKey sortKey) {
        addSortKeys(Collections.singletonList(sortKey));
    }

    public void toggle() {
        SortKey sortKey = getSortKey();
        SortOrder sortOrder = sortKey.getSortOrder() == SortOrder.ASCENDING ? SortOrder.DESCENDING : SortOrder.ASCENDING;
        setSortKey(new SortKey(sortOrder, sortKey.getColumn()));
    }

    public void addSortKeys(List sortKeys) {
        // Null or empty input returns without a refresh.
        if (sortKeys == null || sortKeys.isEmpty()) {
            return;
        }
        mPriorityManager.addSortKeys(sortKeys);
        refresh();
    }

    public List getSortKeys() {
        return mPriorityManager.getSortKeys();
    }

    public SortOrder getSortOrder(int column) {
        return mPriorityManager.getSortOrder(column);
    }

    /**
     * Keys are tried in priority order, and the first column where the rows differ decides the
     * result. Only DESCENDING reverses it, so an UNSORTED key sorts ascending. Permanent keys come
     * last and only break ties.
     */
    protected int compare(int row1, int row2) {
        List sortKeys = getSortKeys();
        for (Iterator iterator = sortKeys.iterator(); iterator.hasNext();) {
            SortKey sortKey = (SortKey)iterator.next();
            int compare = compare(row1, row2, sortKey.getColumn());
            if (compare == 0) {
                continue;
            }
            if (SortOrder.DESCENDING == sortKey.getSortOrder()) {
                return -compare;
            }
            return compare;
        }
        return 0;
    }

    private int compare(int row1, int row2, int column) {
        Object o1 = getInputValue(row1, column);
        Object o2 = getInputValue(row2, column);

        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) { // Define null less than everything.
            return -1;
        } else if (o2 == null) {
            return 1;
        }

        // Exact String pairs use the sorter's collator, which compares by locale and not by raw
        // code points.
        if (o1.getClass() == String.class && o2.getClass() == String.class) {
            return getCollator().compare((String)o1, (String)o2);
        }
        // Requires o2 to be an instance of o1's class, e.g. Integer 3 against Integer 5 gives a
        // negative value. Integer against Long fails both checks and throws.
        if (o1.getClass().isInstance(o2) && o1 instanceof Comparable) {
            return ((Comparable)o1).compareTo(o2);
        }
        if (o2.getClass().isInstance(o1) && o2 instanceof Comparable) {
            // The comparison is made from o2's side, so its sign is flipped to keep the result as
            // o1 relative to o2.
            return -((Comparable)o2).compareTo(o1);
        }
        throw new ClassCastException("Error sorting object " + o1.getClass() + " with " + o2.getClass());

    }
}
