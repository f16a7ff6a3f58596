/*
 * Restores and saves the sort state of the master (study) and detail (series) tables. The
 * constructor reads each table's saved column and order from its own preference node, applies them
 * to the sorter, and then registers a listener that saves each later change. Columns are stored by
 * model property name, not by index, and resolved against the given column lists. Orders are
 * stored as strings and converted to the +1/−1/0 integers the sorter uses.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Table.TableSorter;

import Viewer.Preferences.RoamingPreferenceManager;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.AbstractEnhancedJXTablePreferencesSupport;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.jdesktop.swingx.decorator.SortOrder;

public class SortPreferences {

    /**
     * Used when nothing is saved or the saved name is missing from the columns; index 1 is the
     * second column.
     */
    private static final int DEFAULT_SORT_COLUMN = 1;
    private final List studyColumns;
    private final List seriesColumns;
    private final PreferenceNodeInterface preferences;

    public SortPreferences(RoamingPreferenceManager manager, TableSorter master, TableSorter detail, List studyColumns, List seriesColumns) {
        this.studyColumns = studyColumns;
        this.seriesColumns = seriesColumns;
        preferences = manager.getPreferenceNode();
        // Saved state is applied before the listeners are added, so restoring it does not trigger
        // a save.
        master.setSortingStatus(masterSortColumn(), sortOrderToInt(masterSortOrder()));
        detail.setSortingStatus(detailSortColumn(), sortOrderToInt(detailSortOrder()));
        // Each listener keeps its column list, and columnNameAt indexes into it to turn a sorter
        // index back into a name.
        master.addSortingStatusChangeListener(createSortListener(masterPreferenceNode(), this.studyColumns));
        detail.addSortingStatusChangeListener(createSortListener(detailPreferenceNode(), this.seriesColumns));
    }

    private static TableSorter.SortingStatusChangeListener createSortListener(PreferenceNodeInterface preferenceNode, List columns) {
        return new SortingStatusListener(preferenceNode, columns);
    }

    private PreferenceNodeInterface masterPreferenceNode() {
        return preferences.preferenceNodeInterface("/Gui/Search Pane Master");
    }

    private PreferenceNodeInterface detailPreferenceNode() {
        return preferences.preferenceNodeInterface("/Gui/Search Pane Detail");
    }

    private SortOrder masterSortOrder() {
        return loadSortOrder(masterPreferenceNode());
    }

    private SortOrder detailSortOrder() {
        return loadSortOrder(detailPreferenceNode());
    }

    private int masterSortColumn() {
        return loadSortColumn(masterPreferenceNode(), studyColumns, "Studies");
    }

    private int detailSortColumn() {
        return loadSortColumn(detailPreferenceNode(), seriesColumns, "Series");
    }

    /**
     * Any order other than ascending or descending becomes 0.
     */
    private static int sortOrderToInt(SortOrder order) {
        if (order.equals(SortOrder.ASCENDING)) {
            return +1;
        }
        if (order.equals(SortOrder.DESCENDING)) {
            return -1;
        }
        return 0;
    }

    /**
     * Inverse of sortOrderToInt for the values +1, −1 and 0.
     */
    static SortOrder intToSortOrder(int order) {
        switch (order) {
            case -1:
                return SortOrder.DESCENDING;
            case 1:
                return SortOrder.ASCENDING;
            default:
                return SortOrder.UNSORTED;
        }
    }

    private static int loadSortColumn(PreferenceNodeInterface prefNode, List columns, String tableDescription) {
        // Only the first saved id is used.
        List ids = PreferenceNodeUtilities.getStringList(prefNode, "Sort ids", Lists.newArrayList());
        if (ids.isEmpty()) {
            return DEFAULT_SORT_COLUMN;
        }
        String sortColumnId = (String)ids.get(0);
        int index = findColumnIndex(sortColumnId, columns);
        if (index == -1) {
            // For example, a saved id whose column no longer exists logs this warning and falls
            // back to column 1.
            DebugUtilities.printWarning(MessageFormat.format(
                    "Could not find column {0} in Search pane {1} table. Defaulting to sorting on column {2}.",
                    sortColumnId, tableDescription, Integer.valueOf(DEFAULT_SORT_COLUMN)));
            return DEFAULT_SORT_COLUMN;
        }
        return index;
    }

    private static int findColumnIndex(String sortColumnId, List columns) {
        int i = 0;
        // i advances with the iterator, so the result is the 0-based position of the first column
        // whose property name matches.
        for (Iterator iter = columns.iterator(); iter.hasNext(); i++) {
            SearchColumn column = (SearchColumn)iter.next();
            if (column.getModelProperty().getName().equals(sortColumnId)) {
                return i;
            }
        }
        return -1;
    }

    static String columnNameAt(int index, List columns) {
        // Throws IllegalArgumentException when the index is out of range, for example index 5 with
        // five columns.
        Preconditions.checkArgument(index >= 0 && index < columns.size());
        return ((SearchColumn)columns.get(index)).getModelProperty().getName();
    }

    private static SortOrder loadSortOrder(PreferenceNodeInterface node) {
        // A missing key defaults to ascending, while a stored but empty list gives unsorted.
        List sortOrders = PreferenceNodeUtilities.getStringList(node, "Sort orders", Lists.newArrayList(SortOrder.ASCENDING.toString()));
        if (sortOrders.isEmpty()) {
            return SortOrder.UNSORTED;
        }
        return AbstractEnhancedJXTablePreferencesSupport.preferenceValueToSortOrder((String)sortOrders.get(0));
    }

    static void saveSortPreference(PreferenceNodeInterface node, String columnName, int columnSortDirection) {
        // The saver runs inside runAtomicCommit so the ids and orders are written as one commit.
        node.runAtomicCommit(new SortPreferenceSaver(node, columnName, columnSortDirection));
    }
}
