/*
 * Chains RosterEntryComparator instances so that the first one which tells two roster items apart
 * decides their order.
 */
package com.syrobex.viewer.im.model;

import java.util.Comparator;

final class CompositeRosterComparator implements Comparator {

    final RosterEntryComparator[] comparators;

    CompositeRosterComparator(final RosterEntryComparator[] comparators) {
        this.comparators = comparators;
    }

    /**
     * Tries each comparator in array order and returns the first non-zero result. With a
     * comparator by group followed by one by name, two items in the same group are ordered by
     * name; an empty array makes all items equal.
     */
    @SuppressWarnings("unchecked")
    public int compareItems(final RosterItem item1, final RosterItem item2) {
        for (final Object comparator2 : comparators) {
            final RosterEntryComparator aComparator2 = (RosterEntryComparator) comparator2;
            final int result = aComparator2.compare(item1, item2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareItems((RosterItem) arg0, (RosterItem) arg1);
    }
}
