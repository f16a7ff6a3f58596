/*
 * Saves a sorter's new sort column and direction into one preference node each time sorting
 * changes. The column index is translated into its stable name through the column list given at
 * construction.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Table.TableSorter;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.List;

final class SortingStatusListener implements TableSorter.SortingStatusChangeListener {

    final PreferenceNodeInterface preferences;
    final List columns;

    SortingStatusListener(PreferenceNodeInterface preferences, List columns) {
        this.preferences = preferences;
        this.columns = columns;
    }

    @Override
    public void sortingStatusChanged(int column, int columnSortDirection) {
        // An index outside the column list makes columnNameAt throw, so nothing is saved.
        SortPreferences.saveSortPreference(preferences, SortPreferences.columnNameAt(column, columns), columnSortDirection);
    }
}
