/*
 * Reads and writes a table's layout preferences as string lists, each stored under the base key
 * name plus a fixed suffix. On load, stored identifiers are turned back into columns through the
 * table, and ones that no longer resolve are skipped. Visible columns are paired with widths by
 * position. Sort columns are paired with orders only when both lists have the same length. The
 * scrollbar flag is a plain boolean under its own key.
 */
package com.syrobex.lib.guiutilities.table.generic;

import com.syrobex.lib.guiutilities.table.AbstractEnhancedJXTablePreferencesSupport;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;

/**
 * The table preferences as the tables kept them before the generic format: string lists under
 * keys that start with the table's base key name, holding the visible columns in view order with
 * their widths, and the sorted columns with their orders. Columns the table no longer defines are
 * passed over.
 */
public class LegacyPreferenceSupport extends AbstractEnhancedJXTablePreferencesSupport {

    /**
     * Each suffix is appended to the base key name, so a base key "Orders" gives keys such as
     * "Orders Visible Columns".
     */
    static final String VISIBLE_COLUMNS_SUFFIX = " Visible Columns";

    static final String COLUMN_WIDTHS_SUFFIX = " Column Widths";

    static final String SORT_COLUMNS_SUFFIX = " Sort Columns";

    static final String SORT_ORDERS_SUFFIX = " Sort Orders";

    static final String HORIZONTAL_SCROLLBAR_SUFFIX = " Horizontal Scrollbar Enabled";

    private final GenericTable mTable;

    private final PreferenceNodeInterface mPreferencesRoot;

    private final String mBaseKeyName;

    public LegacyPreferenceSupport(GenericTable table, PreferenceNodeInterface preferencesRoot, String baseKeyName) {
        super(table);
        mTable = table;
        mPreferencesRoot = preferencesRoot;
        mBaseKeyName = baseKeyName;
    }

    /**
     * An absent key yields the empty default, so the load methods then find nothing to restore.
     */
    private List<String> getList(String suffix) {
        return PreferenceNodeUtilities.getStringList(mPreferencesRoot, mBaseKeyName + suffix, Collections.<String> emptyList());
    }

    /**
     * Gives null both for an identifier the table cannot look up and for one that
     * getColumnByIdentifier rejects with IllegalArgumentException, so callers only need a null
     * check.
     */
    private TableColumn findColumn(String id) {
        GenericTableColumn identifier = mTable.lookupColumnIdentifier(id);
        if (identifier == null) {
            return null;
        }
        try {
            return mTable.getColumnByIdentifier(identifier);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    protected LinkedHashMap loadVisibleColumns() {
        List<String> ids = getList(VISIBLE_COLUMNS_SUFFIX);
        List<String> widths = getList(COLUMN_WIDTHS_SUFFIX);
        LinkedHashMap visibleColumns = new LinkedHashMap();
        // The index keeps counting past unresolved ids, so widths stay aligned: ids [A, X, B] with
        // widths [100, 50, 80] and X unknown give A→100 and B→80.
        for (int i = 0; i < ids.size(); i++) {
            TableColumn column = findColumn(ids.get(i));
            if (column != null) {
                // A missing or unparsable width maps the column to null rather than dropping it,
                // so the column stays visible.
                visibleColumns.put(column, i < widths.size() ? parseWidth(widths.get(i)) : null);
            }
        }
        return visibleColumns;
    }

    /**
     * Surrounding whitespace is ignored, so " 120 " gives 120, while "wide" gives null.
     */
    private static Integer parseWidth(String width) {
        try {
            return Integer.valueOf(width.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected List loadColumnSortOrder() {
        List<String> ids = getList(SORT_COLUMNS_SUFFIX);
        List<String> orders = getList(SORT_ORDERS_SUFFIX);
        List sortKeys = new ArrayList();
        // With unequal lengths the positions cannot be paired, so no sort is restored rather than
        // a partial one.
        if (ids.size() != orders.size()) {
            return sortKeys;
        }
        for (int i = 0; i < ids.size(); i++) {
            TableColumn column = findColumn(ids.get(i));
            SortOrder order = preferenceValueToSortOrder(orders.get(i));
            // The key is built from the column's model index, so it stays valid however the
            // columns are reordered in the view.
            if (column != null && order != SortOrder.UNSORTED) {
                sortKeys.add(new SortKey(order, column.getModelIndex()));
            }
        }
        return sortKeys;
    }

    @Override
    protected boolean loadHorizontalScrollbarEnabled() {
        return mPreferencesRoot.getBoolean(mBaseKeyName + HORIZONTAL_SCROLLBAR_SUFFIX, false);
    }

    @Override
    protected void saveVisibleColumns(List columnIdentifiers, List<String> columnWidths) {
        // The widths are stored exactly as given, so their order must match the identifiers for
        // the positional pairing in loadVisibleColumns.
        PreferenceNodeUtilities.setStringList(mPreferencesRoot, mBaseKeyName + VISIBLE_COLUMNS_SUFFIX, toStrings(columnIdentifiers));
        PreferenceNodeUtilities.setStringList(mPreferencesRoot, mBaseKeyName + COLUMN_WIDTHS_SUFFIX, columnWidths);
    }

    @Override
    protected void saveSortOrder(List columnIdentifiers, List<String> sortOrders) {
        PreferenceNodeUtilities.setStringList(mPreferencesRoot, mBaseKeyName + SORT_COLUMNS_SUFFIX, toStrings(columnIdentifiers));
        PreferenceNodeUtilities.setStringList(mPreferencesRoot, mBaseKeyName + SORT_ORDERS_SUFFIX, sortOrders);
    }

    @Override
    protected void saveHorizontalScrollbarEnabled(boolean enabled) {
        mPreferencesRoot.putBoolean(mBaseKeyName + HORIZONTAL_SCROLLBAR_SUFFIX, enabled, loadHorizontalScrollbarEnabled());
    }

    /**
     * Stores each identifier as its toString text, which findColumn later passes to
     * lookupColumnIdentifier when loading.
     */
    private static List<String> toStrings(List values) {
        List<String> strings = new ArrayList<String>(values.size());
        for (Object value : values) {
            strings.add(value.toString());
        }
        return strings;
    }
}
