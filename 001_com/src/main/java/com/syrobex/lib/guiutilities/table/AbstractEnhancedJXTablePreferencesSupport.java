/*
 * Saves a table's visible columns with their widths, its sort keys and its horizontal-scroll flag
 * through abstract load and save hooks that subclasses bind to a storage backend, and applies
 * stored values back onto the table. savePreferences merges bursts of requests into one save
 * queued on the AWT event thread, with mSaveRequested shared between the request and the queued
 * run. loadPreferences uses caller-supplied defaults, looked up by column identifier, when the
 * stored column map or sort list is empty. Sort orders are stored as three fixed strings,
 * converted both ways by static helpers.
 */
package com.syrobex.lib.guiutilities.table;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;

public abstract class AbstractEnhancedJXTablePreferencesSupport implements EnhancedJXTablePreferencesSupport {

    /**
     * The table read on save and written on load; fixed at construction.
     */
    private final EnhancedJXTable mTable;

    /**
     * Shared between savePreferences and its queued Runnable: set when a save is queued and
     * cleared only when that run ends.
     */
    boolean mSaveRequested = false;

    /**
     * Any stored string other than these three reads back as unsorted.
     */
    public static final String SORT_ORDER_ASCENDING = "ascending";
    public static final String SORT_ORDER_DESCENDING = "descending";
    public static final String SORT_ORDER_UNSORTED = "unsorted";

    public AbstractEnhancedJXTablePreferencesSupport(EnhancedJXTable table) {
        mTable = table;
    }

    /**
     * loadPreferences hands the result to setVisibleColumns, so keys must be TableColumn objects
     * and values Integer widths or null; an empty map makes loadPreferences use the defaults.
     */
    protected abstract LinkedHashMap loadVisibleColumns();

    /**
     * Passed straight to the sort controller, so entries must be SortKey objects; an empty list
     * makes loadPreferences use the defaults.
     */
    protected abstract List loadColumnSortOrder();

    protected abstract boolean loadHorizontalScrollbarEnabled();

    /**
     * Parallel lists in the visible columns' left-to-right order, with widths as decimal strings
     * such as "75".
     */
    protected abstract void saveVisibleColumns(List columnIdentifiers, List<String> columnWidths);

    /**
     * Parallel lists with the primary sort key first; each order is one of the three SORT_ORDER
     * constants.
     */
    protected abstract void saveSortOrder(List columnIdentifiers, List<String> sortOrders);
    
    protected abstract void saveHorizontalScrollbarEnabled(boolean enabled);

    @Override
    public final void savePreferences() {
        // A save is already queued and will read the table's state when it runs, so a second one
        // would add nothing.
        if (mSaveRequested) {
            return;
        }
        mSaveRequested = true;
        // Deferred to the event queue; further requests are ignored until the pending save has run
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    saveVisibleColumns();
                    saveSortOrder();
                    saveHorizontalScrollbarEnabled(getTable().isHorizontalScrollEnabled());
                } finally {
                    // Cleared in finally so that a save that throws does not block every later
                    // request.
                    mSaveRequested = false;
                }
            }
        });
    }

    final void saveVisibleColumns() {
        // Without the true flag, getColumns returns only the visible columns, in view order.
        List<TableColumn> visibleColumns = getTable().getColumns();
        List<Object> columnIdentifiers = new ArrayList<Object>(visibleColumns.size());
        List<String> columnWidths = new ArrayList<String>(visibleColumns.size());
        for (TableColumn column : visibleColumns) {
            // Identifiers are stored as their toString text, whatever their type.
            columnIdentifiers.add(column.getIdentifier().toString());
            columnWidths.add("" + column.getWidth());
        }
        saveVisibleColumns(columnIdentifiers, columnWidths);
    }

    final void saveSortOrder() {
        // Sort keys hold model indexes, not view positions, so each is mapped back to its column
        // by model index.
        List sortKeys = getTable().getSortController().getSortKeys();
        List<Object> sortColumnIdentifiers = new ArrayList<Object>(sortKeys.size());
        List<String> sortOrders = new ArrayList<String>(sortKeys.size());
        for (Object o : sortKeys) {
            SortKey key = (SortKey) o;
            // Throws IllegalArgumentException if no column, hidden or visible, has that model
            // index.
            TableColumn column = getColumnByModelIndex(key.getColumn());
            SortOrder order = key.getSortOrder();
            sortColumnIdentifiers.add(column.getIdentifier().toString());
            sortOrders.add(sortOrderToPreferenceValue(order));
        }
        saveSortOrder(sortColumnIdentifiers, sortOrders);
    }

    @Override
    public final void loadPreferences(LinkedHashMap defaultVisibleColumns, LinkedHashMap defaultSortOrder) {
        LinkedHashMap visibleColumns = loadVisibleColumns();
        if (visibleColumns.isEmpty()) {
            visibleColumns = lookupDefaultColumns(defaultVisibleColumns);
        }
        List sortKeys = loadColumnSortOrder();
        if (sortKeys.isEmpty()) {
            sortKeys = lookupDefaultSortKeys(defaultSortOrder);
        }
        // setColumnOrder moves columns through the column model, which lists only visible columns,
        // so visibility has to be applied first.
        mTable.setVisibleColumns(visibleColumns);
        mTable.setColumnOrder(visibleColumns);
        mTable.getSortController().setSortKeys(sortKeys);
        mTable.setHorizontalScrollEnabled(loadHorizontalScrollbarEnabled());
    }

    /**
     * Converts identifier-keyed defaults into a TableColumn-keyed map with the same values and
     * order; an unknown identifier throws from getColumnByIdentifier.
     */
    private LinkedHashMap lookupDefaultColumns(LinkedHashMap columns) {
        LinkedHashMap lookedUpColumns = new LinkedHashMap(columns.size());
        for (Object columnIdentifier : columns.keySet()) {
            TableColumn column = getTable().getColumnByIdentifier(columnIdentifier);
            lookedUpColumns.put(column, columns.get(columnIdentifier));
        }
        return lookedUpColumns;
    }

    private TableColumn getColumnByModelIndex(int modelIndex) {
        List<TableColumn> columns = getTable().getColumns(true);
        for (TableColumn column : columns) {
            if (column.getModelIndex() == modelIndex) {
                return column;
            }
        }
        throw new IllegalArgumentException("No column with model index: " + modelIndex);
    }

    /**
     * For example, defaults {"name" -> ASCENDING} become one SortKey(ASCENDING, model index of the
     * "name" column); values must be SortOrder objects or the cast fails.
     */
    private List lookupDefaultSortKeys(LinkedHashMap sortOrder) {
        List sortKeys = new ArrayList();
        for (Object columnIdentifier : sortOrder.keySet()) {
            TableColumn column = getTable().getColumnByIdentifier(columnIdentifier);
            int modelIndex = column.getModelIndex();
            SortOrder sortOrderValue = (SortOrder) sortOrder.get(columnIdentifier);
            sortKeys.add(new SortKey(sortOrderValue, modelIndex));
        }
        return sortKeys;
    }

    protected EnhancedJXTable getTable() {
        return mTable;
    }

    /**
     * Compares by identity, so UNSORTED and null both give "unsorted".
     */
    public static String sortOrderToPreferenceValue(SortOrder order) {
        if (order == SortOrder.ASCENDING) {
            return SORT_ORDER_ASCENDING;
        }
        if (order == SortOrder.DESCENDING) {
            return SORT_ORDER_DESCENDING;
        }
        return SORT_ORDER_UNSORTED;
    }

    /**
     * null and unrecognised strings both give UNSORTED, because equals on the constant returns
     * false for them.
     */
    public static SortOrder preferenceValueToSortOrder(String stringValue) {
        if (SORT_ORDER_ASCENDING.equals(stringValue)) {
            return SortOrder.ASCENDING;
        }
        if (SORT_ORDER_DESCENDING.equals(stringValue)) {
            return SortOrder.DESCENDING;
        }
        return SortOrder.UNSORTED;
    }
}
