/*
 * Persists and restores a generic table's column visibility, widths, view order, sort keys and
 * horizontal scrollbar flag in the node named by the base key under the given root. Loading starts
 * from caller-supplied default widths and sort orders, overrides them with stored per-column
 * values under a Columns child and with stored sort lists, and applies the result to the table. It
 * then records the view indices held by stored columns that the structure no longer defines.
 * Saving is deferred to the Swing event thread, writes per-column nodes first and then table-level
 * values, and skips those locked indices, which are only known once loadPreferences has run.
 */
package com.syrobex.lib.guiutilities.table.generic;

import com.syrobex.lib.guiutilities.table.AbstractEnhancedJXTablePreferencesSupport;
import com.syrobex.lib.guiutilities.table.EnhancedJXTablePreferencesSupport;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * This class serves as the mechanism used to persist and restore the state of generic table preferences.
 */
public class GenericPreferenceSupport implements EnhancedJXTablePreferencesSupport {
    /**
     * Sentinel used as the width fallback when a column has no current width. A loaded width equal
     * to it is turned back into null.
     */
    private static final int NULL_WIDTH_HOLDER = Integer.MAX_VALUE;
    /**
     * Name of the child node that holds one node per column, each keyed by the column identifier's
     * toString. Its presence is what isGenericSchemaPresent tests for.
     */
    public static final String COLUMNS_KEY = "Columns";
    public static final String VISIBLE_KEY = "Visible";
    /**
     * Sort ids and Sort orders are parallel string lists. They are written in one runAtomicCommit
     * call, and loading discards both if their sizes differ.
     */
    public static final String SORT_IDS_KEY = "Sort ids";
    public static final String SORT_ORDERS_KEY = "Sort orders";
    static final String WIDTH_KEY = "Width";
    static final String VIEW_INDEX_KEY = "View index";
    static final String TABLE_HORIZONTAL_SCROLLBAR_ENABLED_KEY = "Horizontal Scrollbar Enabled";
    private final GenericTable mTable;
    private final String mPreferencesBaseKeyName;
    private final PreferenceNodeInterface mPreferencesRoot;

    /**
     * View indices taken by stored columns that the table structure no longer defines.
     * determineLockedViewIndices fills this list during load, and writeViewIndex skips these
     * indices so saved columns do not take those positions.
     */
    private final List mLockedViewIndices = new ArrayList();

    /**
     * Set when a save is queued and reset in a finally block after the queued run, so a failing
     * save does not block later ones.
     */
    boolean mSaveRequested;

    public GenericPreferenceSupport(GenericTable table, PreferenceNodeInterface preferencesNode,
            String preferencesBaseKeyName) {
        mTable = table;
        mPreferencesRoot = preferencesNode;
        mPreferencesBaseKeyName = preferencesBaseKeyName;
    }

    /**
     * loadPreferences and apply them to the table
     */
    public void loadPreferences(LinkedHashMap defaultWidths, LinkedHashMap defaultSortOrders) {
        // Defaults come first. Width entries keyed by column identifier are re-keyed by
        // TableColumn, and default sort orders become SortKeys.
        LinkedHashMap columnWidths = buildColumnPreferences(defaultWidths);
        List sortKeys = buildSortKeys(defaultSortOrders);

        // Both collections are changed in place. columnWidths is rebuilt from the stored visible
        // columns in stored view order, while sortKeys is replaced only when stored keys were
        // loaded.
        overrideWithPreferences(columnWidths, sortKeys);
        applyPreferences(columnWidths, sortKeys, loadHorizontalScrollbarEnabled());
        // Runs after the preferences are applied and only adds to the locked list that later saves
        // consult.
        determineLockedViewIndices();
    }

    /**
     * save preferences
     */
    public void savePreferences() {
        // Coalesces calls: while a save is queued, further calls return at once. The queued run
        // reads table state when it executes, so it still captures changes made after the first
        // call.
        if (mSaveRequested) {
            return;
        }
        mSaveRequested = true;
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    savePreferencesInternal();
                } finally {
                    mSaveRequested = false;
                }
            }
        });
    }

    /**
     * Writes per-column visibility, width and view index under the Columns child, then writes the
     * sort lists and scrollbar flag directly on the table node. When reached through
     * savePreferences, it runs on the event thread.
     */
    final void savePreferencesInternal() {
        final PreferenceNodeInterface tableNode = getTableNode();
        final PreferenceNodeInterface pni = tableNode.preferenceNodeInterface(COLUMNS_KEY);
        writeVisibilityAndWidth(pni);
        writeViewIndex(pni);
        writeTernarySort(tableNode);
        writeHorizontalScrollbarEnabled(tableNode);
    }

    private void writeHorizontalScrollbarEnabled(PreferenceNodeInterface pni) {
        // The third argument is the flag currently stored, which falls back to false.
        pni.putBoolean(TABLE_HORIZONTAL_SCROLLBAR_ENABLED_KEY, getTable().isHorizontalScrollEnabled(),
                loadHorizontalScrollbarEnabled());
    }

    /**
     * Converts each current SortKey's column index to its column identifier string and its order
     * to the order's toString, building two lists in the same order. For example, keys on columns
     * 2 then 0 give ids [id of 2, id of 0], with their orders in matching positions.
     */
    private void writeTernarySort(final PreferenceNodeInterface pni) {
        final List /*<SortKey>*/ sortKeys = getTable().getSortController().getSortKeys();
        final List columnIds = new ArrayList();
        final List sortOrders = new ArrayList();
        for (Iterator iter = sortKeys.iterator(); iter.hasNext();) {
            SortKey sortKey = (SortKey) iter.next();
            final GenericTableColumn tableColumn = getTable().getStructure()
                    .getColumnIdentifier(sortKey.getColumn());
            columnIds.add(tableColumn.toString());
            sortOrders.add(sortKey.getSortOrder().toString());
        }
        // Both lists are written inside one runAtomicCommit call. This keeps the parallel lists
        // together, since loadColumnSortOrder rejects them when their sizes differ.
        pni.runAtomicCommit(new Runnable() {
            public void run() {
                PreferenceNodeUtilities.setStringList(pni, SORT_IDS_KEY, columnIds);
                PreferenceNodeUtilities.setStringList(pni, SORT_ORDERS_KEY, sortOrders);
            }
        });
    }

    /**
     * Numbers the columns returned by getColumns(false) in sequence, skipping any index in
     * mLockedViewIndices. With locked index 1 and columns A, B, C: A gets 0, B skips 1 and gets 2,
     * and C gets 3.
     */
    private void writeViewIndex(PreferenceNodeInterface pni) {
        int i = 0;
        for (final Iterator iter = getTable().getColumns(false).iterator(); iter.hasNext();) {
            TableColumn tableColumn = (TableColumn) iter.next();
            final String columnId = tableColumn.getIdentifier().toString();
            final PreferenceNodeInterface columnNode = pni.preferenceNodeInterface(columnId);
            int viewIndex = i++;
            while (mLockedViewIndices.contains(viewIndex)) {
                viewIndex = i++;
            }
            // The third argument is the view index already stored, falling back to the column's
            // index in the table structure.
            columnNode.putInt(VIEW_INDEX_KEY, viewIndex,
                    columnNode.getInt(VIEW_INDEX_KEY, getTable().getStructure().getColumnIndex(
                            (GenericTableColumn) tableColumn.getIdentifier())));
        }
    }

    /**
     * Covers every column the structure defines, whether shown or hidden, writing each one's
     * current visibility and width. The cast assumes the structure's metadata are
     * EnhancedColumnMetadata.
     */
    private void writeVisibilityAndWidth(PreferenceNodeInterface pni) {
        for (int i = 0; i < getTable().getStructure().getColumnCount(); i++) {
            ColumnMetadata columnMetadata = getTable().getStructure().getColumnMetadata(i);
            final PreferenceNodeInterface columnNode = pni.preferenceNodeInterface(
                    columnMetadata.getColumn().toString());
            final TableColumnExt tableColumn = getTable().getColumnExt(columnMetadata.getColumn());
            final ColumnDefault columnDefault = ((EnhancedColumnMetadata) columnMetadata).getColumnDefault();
            setColumnVisibility(columnNode, tableColumn.isVisible(),
                    columnDefault.getColumnVisibility() == DefaultColumnVisibility.VISIBLE);
            // A null default width becomes 0 as the fallback when the stored width is read for the
            // third argument.
            columnNode.putInt(WIDTH_KEY, tableColumn.getWidth(), columnNode.getInt(WIDTH_KEY,
                    columnDefault.getWidth() == null ? 0 : columnDefault.getWidth()));
        }
    }

    private static void setColumnVisibility(PreferenceNodeInterface pni, boolean visible, boolean defaultVisible) {
        pni.putBoolean(VISIBLE_KEY, visible, getColumnVisibility(pni, defaultVisible));
    }

    private static boolean getColumnVisibility(PreferenceNodeInterface pni, boolean defaultVisible) {
        return pni.getBoolean(VISIBLE_KEY, defaultVisible);
    }

    /**
     * Generic preferences count as present only when the table node has a child named exactly
     * Columns. GenericAndLegacyPreferenceSupport uses this test to choose between legacy and
     * generic loading.
     */
    protected boolean isGenericSchemaPresent() {
        final String[] childrenNames = getTableNode().childrenNames();
        for (int i = 0; i < childrenNames.length; i++) {
            if (COLUMNS_KEY.equals(childrenNames[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Map keys are GenericTableColumn identifiers and values are SortOrder. Insertion order is
     * kept, so the first entry becomes the first sort key, and each identifier is converted to its
     * index in the table structure.
     */
    protected List buildSortKeys(LinkedHashMap defaultSortOrders) {
        List /*<SortKey>*/ sortKeys = new ArrayList();
        for (Iterator iter = defaultSortOrders.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            SortKey sortKey = new SortKey((SortOrder) entry.getValue(),
                    getTable().getStructure().getColumnIndex((GenericTableColumn) entry.getKey()));
            sortKeys.add(sortKey);
        }
        return sortKeys;
    }

    /**
     * Re-keys the default widths from column identifiers to the table's TableColumn objects. It
     * keeps the insertion order and the width values as given, including null.
     */
    protected LinkedHashMap buildColumnPreferences(LinkedHashMap defaultWidths) {
        LinkedHashMap columnPreferences = new LinkedHashMap();
        for (Iterator iter = defaultWidths.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            columnPreferences.put(this.getTable().getColumn(entry.getKey()),
                    entry.getValue());
        }
        return columnPreferences;
    }

    /**
     * If no flag is stored, the horizontal scrollbar is disabled.
     */
    private boolean loadHorizontalScrollbarEnabled() {
        return getTableNode().getBoolean(TABLE_HORIZONTAL_SCROLLBAR_ENABLED_KEY, false);
    }

    /**
     * The visible columns and the column order are both taken from the same map, whose iteration
     * order the load path has already arranged as the stored view order. The sort keys then
     * replace the controller's keys.
     */
    protected void applyPreferences(LinkedHashMap columnWidths, List sortKeys, boolean horizontalScrollEnabled) {
        getTable().setVisibleColumns(columnWidths);
        getTable().setColumnOrder(columnWidths);
        getTable().getSortController().setSortKeys(sortKeys);
        getTable().setHorizontalScrollEnabled(horizontalScrollEnabled);
    }

    /**
     * Reads each defined column's node under Columns. A column with no stored values falls back to
     * its default visibility, its structure index and its current width. Columns stored as hidden
     * produce no position, so they drop out of columnWidths.
     */
    private void overrideWithPreferences(LinkedHashMap columnWidths, List sortKeys) {
        List /*<ColumnPosition>*/ columnPositions = new ArrayList();
        final PreferenceNodeInterface pni = getTableNode().preferenceNodeInterface(COLUMNS_KEY);
        for (int i = 0; i < getTable().getStructure().getColumnCount(); i++) {
            GenericTableColumn tableColumnIdentifier = getTable().getStructure().getColumnIdentifier(i);
            columnPositions.addAll(loadVisibilityAndWidth(columnWidths, i,
                    getTable().getColumn(tableColumnIdentifier),
                    pni.preferenceNodeInterface(tableColumnIdentifier.toString())));
        }
        replaceVisibilityAndWidth(columnWidths, columnPositions);

        List loadedSortKeys = loadColumnSortOrder();
        // An empty result, whether nothing was stored or the lists were invalid, leaves the
        // default sort keys in place.
        if (!loadedSortKeys.isEmpty()) {
            sortKeys.clear();
            sortKeys.addAll(loadedSortKeys);
        }
    }

    /**
     * Pairs the stored id and order lists by position. If their lengths differ, it logs an error
     * and returns no keys. Ids that no longer resolve, or whose column lookup throws
     * IllegalArgumentException, are skipped, so the result can be shorter than the stored lists.
     */
    private List loadColumnSortOrder() {
        List /*<String>*/ visibleSortColumnIdentifiers = PreferenceNodeUtilities.getStringList(getTableNode(),
                SORT_IDS_KEY);
        List /*<String>*/ visibleSortColumnOrderNames = PreferenceNodeUtilities.getStringList(getTableNode(),
                SORT_ORDERS_KEY);
        List /*<SortKey>*/sortKeys = new ArrayList(visibleSortColumnIdentifiers.size());
        if (visibleSortColumnIdentifiers.size() != visibleSortColumnOrderNames.size()) {
            DebugManager.getDefault()
                    .printError("Visible sort column identifier and sort order list sizes do not match: "
                            + visibleSortColumnIdentifiers.size() + " versus " + visibleSortColumnOrderNames.size());
            return sortKeys;
        }
        Iterator iterator = visibleSortColumnIdentifiers.iterator();
        Iterator iterator2 = visibleSortColumnOrderNames.iterator();
        String columnIdentifier;
        String columnOrderName;
        while (iterator.hasNext()) {
            columnIdentifier = (String) iterator.next();
            columnOrderName = (String) iterator2.next();
            GenericTableColumn tableColumnIdentifier = getTable().lookupColumnIdentifier(columnIdentifier);
            if (tableColumnIdentifier == null) {
                continue;
            }
            final SortOrder sortOrder = AbstractEnhancedJXTablePreferencesSupport
                    .preferenceValueToSortOrder(columnOrderName);
            try {
                final TableColumn tableColumn = getTable().getColumnByIdentifier(tableColumnIdentifier);
                // The key refers to the column's model index, which does not change when view
                // columns are reordered.
                sortKeys.add(new SortKey(sortOrder, tableColumn.getModelIndex()));
            } catch (IllegalArgumentException iae) {
                continue;
            }
        }
        return sortKeys;
    }

    // Returns a ColumnPosition for the column if it is stored as visible, using its stored view index and width.
    private List loadVisibilityAndWidth(
            LinkedHashMap /*<TableColumn, Integer>*/columnWidths, int credibleIndex,
            TableColumn adaptingTableColumn, PreferenceNodeInterface columnNode) {
        List columnPositions = new ArrayList();
        if (columnNode.getBoolean(VISIBLE_KEY, getTable().getStructure().getColumnMetadata(credibleIndex)
                .getColumnDefault().getColumnVisibility() == DefaultColumnVisibility.VISIBLE)) {
            // A missing view index falls back to the column's structure index, so a column with no
            // stored value keeps its defined position.
            int viewIndex = columnNode.getInt(VIEW_INDEX_KEY, credibleIndex);
            Integer currentWidth = (Integer) columnWidths.get(adaptingTableColumn);
            // With no current width, the fallback is the sentinel. If nothing is stored either,
            // the sentinel comes back and the position gets a null width. A stored width, for
            // example 80, always wins over the current width.
            Integer width = columnNode.getInt(WIDTH_KEY, currentWidth == null ? NULL_WIDTH_HOLDER : currentWidth);
            columnPositions.add(new ColumnPosition(adaptingTableColumn, viewIndex, width.intValue() == NULL_WIDTH_HOLDER
                    ? (Integer) null : width));
        }
        return columnPositions;
    }

    /**
     * Sorts positions by stored view index and rebuilds the map in that order, so iteration order
     * becomes view order. Example: A at 2, B at 0 and C at 1 give the order B, C, A.
     * Collections.sort is stable, so equal indices keep structure order.
     */
    private void replaceVisibilityAndWidth(LinkedHashMap columnWidths, List /*<ColumnPosition>*/ columnPositions) {
       Collections.sort(columnPositions);
       columnWidths.clear();
        for (Iterator iter = columnPositions.iterator(); iter.hasNext();) {
           ColumnPosition columnPosition = (ColumnPosition) iter.next();
           columnWidths.put(columnPosition.mTableColumn, columnPosition.mWidth);
       }
    }

    /**
     * Scans every stored column node. For each name the structure reports as not defined, it adds
     * the stored view index, or the literal fallback from the call when no index is stored.
     */
    private void determineLockedViewIndices() {
        final PreferenceNodeInterface columnsNode = getTableNode(getPreferencesRoot().preferenceNodeInterface
                    (getPreferencesBaseKeyName()), GenericPreferenceSupport.COLUMNS_KEY);
        final String[] columnNames = columnsNode.childrenNames();
        for (int i = 0; i < columnNames.length; i++) {
            final GenericTableColumn columnIdentifier = getTable().lookupColumnIdentifier(columnNames[i]);
            if (!getTable().getStructure().isDefined(columnIdentifier)) {
                final PreferenceNodeInterface columnNode = columnsNode
                        .preferenceNodeInterface(columnNames[i]);
                mLockedViewIndices.add(columnNode.getInt(
                        GenericPreferenceSupport.VIEW_INDEX_KEY, 123456789));
            }
        }
    }

    private GenericTable getTable() {
        return mTable;
    }

    private PreferenceNodeInterface getPreferencesRoot() {
        return mPreferencesRoot;
    }

    private PreferenceNodeInterface getTableNode() {
        return getTableNode(getPreferencesRoot(), getPreferencesBaseKeyName());
    }

    private static PreferenceNodeInterface getTableNode(PreferenceNodeInterface preferencesRoot,
            String preferencesBaseKeyName) {
        return preferencesRoot.preferenceNodeInterface(preferencesBaseKeyName);
    }

    private String getPreferencesBaseKeyName() {
        return mPreferencesBaseKeyName;
    }


    /**
     * Pairs a column with its stored view index and its width, which is null when none applies, so
     * that positions can be sorted by view index.
     */
    static class ColumnPosition implements Comparable {
        final TableColumn mTableColumn;
        private final int mPosition;
        final Integer mWidth;

        public ColumnPosition(TableColumn tableColumn, int position, Integer width) {
            mTableColumn = tableColumn;
            mPosition = position;
            mWidth = width;
        }

        /**
         * Orders positions by ascending view index: a negative result puts this position first.
         */
        public int compareTo(ColumnPosition o) {
            return mPosition - o.mPosition;
        }

        /**
         * Comparable's untyped overload delegates to the typed one. The cast throws
         * ClassCastException for any other type.
         */
        public int compareTo(Object arg0) {
            return this.compareTo((ColumnPosition) arg0);
        }
    }

}
