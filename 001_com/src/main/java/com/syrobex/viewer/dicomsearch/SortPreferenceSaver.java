/*
 * Writes one table's sort choice into a preference node as one-element lists: the column name
 * under "Sort ids" and the order under "Sort orders". SortPreferences runs it inside
 * runAtomicCommit so both keys are committed together.
 */
package com.syrobex.viewer.dicomsearch;

import com.google.common.collect.Lists;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;

import org.jdesktop.swingx.decorator.SortOrder;

final class SortPreferenceSaver implements Runnable {

    final PreferenceNodeInterface preferences;
    final String columnName;
    final int sortDirection;

    SortPreferenceSaver(PreferenceNodeInterface preferences, String columnName, int colDirection) {
        this.preferences = preferences;
        this.columnName = columnName;
        sortDirection = colDirection;
    }

    @Override
    public void run() {
        PreferenceNodeUtilities.setStringList(preferences, "Sort ids", Lists.newArrayList(columnName));
        // Directions +1 and −1 map to ascending and descending; any other value becomes unsorted,
        // which is still saved.
        SortOrder sortOrder = SortPreferences.intToSortOrder(sortDirection);
        PreferenceNodeUtilities.setStringList(preferences, "Sort orders", Lists.newArrayList(sortOrder.toString()));
    }
}
