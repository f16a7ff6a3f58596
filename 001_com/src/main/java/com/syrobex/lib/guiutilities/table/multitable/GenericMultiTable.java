package com.syrobex.lib.guiutilities.table.multitable;

import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEvent;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;
import com.syrobex.lib.guiutilities.table.filtering.FilterableTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Several tables with the same columns stacked in one scrolling view, each under a separator: an
 * optional master table, whose header filters them all, and the other (slave) tables. One row at
 * most is selected across all the tables. Subclasses say which inner models there are and build
 * the tables and separators. The header filters of the master table are those of the multi-table.
 *
 * @param <T> the table type
 * @param <M> the inner model type
 */
public abstract class GenericMultiTable<T extends GenericTable, M extends InnerTableModel> implements FilterableTable {

    private final GenericMultiTableModel mModel;

    private final boolean mEditing;

    private final PreferenceNodeInterface mPreferences;

    private final MultiTableFilterHandler mFilterHandler;

    private final JPanel mTablesPanel = new JPanel();

    private final JScrollPane mScrollPane = new JScrollPane(mTablesPanel);

    private final Map<T, JComponent> mTableComponents = new LinkedHashMap<T, JComponent>();

    private final List<JComponent> mSeparators = new ArrayList<JComponent>();

    private T mMasterTable;

    private MultiTableSelectionListener mSelectionListener;

    private boolean mChangingSelection;

    private boolean mListSelectionEnabled = true;

    private final List<FilterHeaderListener> mFilterHeaderListeners = new ArrayList<FilterHeaderListener>();

    /**
     * Column visibility set on the multi-table, applied to every table, also to those built later.
     */
    private final Map<GenericTableColumn, Boolean> mColumnVisibility = new LinkedHashMap<GenericTableColumn, Boolean>();

    protected GenericMultiTable(GenericMultiTableModel model, boolean editing, PreferenceNodeInterface preferences,
        MultiTableFilterHandler filterHandler) {
        mModel = model;
        mEditing = editing;
        mPreferences = preferences;
        mFilterHandler = filterHandler;
        mTablesPanel.setLayout(new BoxLayout(mTablesPanel, BoxLayout.Y_AXIS));
        mScrollPane.getVerticalScrollBar().setUnitIncrement(16);
    }

    protected abstract M getMasterInnerTableModel();

    protected abstract List<M> getSlaveInnerTableModels();

    protected abstract MultiTableSeparator createTableSeparator(M model);

    protected abstract T createMasterTable(M model);

    protected abstract T createSlaveTable(M model);

    /**
     * Filters the tables by the filter values of the given (master) table. The tables are not
     * filtered unless a subclass does it here.
     */
    protected void applyFilterValues(T table) {
        adjustInnerTableComponentVisibility();
    }

    public GenericMultiTableModel getModel() {
        return mModel;
    }

    public boolean isEditing() {
        return mEditing;
    }

    public PreferenceNodeInterface getPreferences() {
        return mPreferences;
    }

    public JComponent getMultiTableComponent() {
        return mScrollPane;
    }

    public void setSelectionListener(MultiTableSelectionListener selectionListener) {
        mSelectionListener = selectionListener;
    }

    /**
     * While disabled, selection changes (such as rows selected by the program) are not passed to
     * the selection listener; the single selection across the tables is still kept.
     */
    public void setListSelectionEnabled(boolean enabled) {
        mListSelectionEnabled = enabled;
    }

    public void setColumnVisible(GenericTableColumn column, boolean visible) {
        mColumnVisibility.put(column, Boolean.valueOf(visible));
        for (T table : mTableComponents.keySet()) {
            table.setColumnVisible(column, visible);
        }
    }

    /**
     * The filter values of the master table; none without one.
     */
    @Override
    public Set getColumnFilterValues() {
        return mMasterTable == null ? Collections.EMPTY_SET : mMasterTable.getColumnFilterValues();
    }

    @Override
    public void setColumnFilterValues(Set filterValues) {
        if (mMasterTable != null) {
            mMasterTable.setColumnFilterValues(filterValues);
        }
    }

    /**
     * Told of the filter changes of the master table, whichever master table is built.
     */
    @Override
    public void addFilterHeaderListener(FilterHeaderListener listener) {
        mFilterHeaderListeners.add(listener);
    }

    /**
     * Shows a line of text below the tables, e.g. while there are none to show; removed with the
     * tables by clear or rebuildTables.
     */
    protected void displayMessage(String message) {
        JLabel label = new JLabel(message, SwingConstants.CENTER);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        mTablesPanel.add(label);
        mTablesPanel.revalidate();
        mTablesPanel.repaint();
    }

    /**
     * The master table first, then the slave tables in order.
     */
    public List<T> getAllTables() {
        return new ArrayList<T>(mTableComponents.keySet());
    }

    /**
     * Removes all tables and separators; the model is left as it is.
     */
    public void clear() {
        mTableComponents.clear();
        mSeparators.clear();
        mMasterTable = null;
        mTablesPanel.removeAll();
        mTablesPanel.revalidate();
        mTablesPanel.repaint();
    }

    /**
     * Builds the tables again from the inner models.
     */
    public void rebuildTables() {
        clear();
        M master = getMasterInnerTableModel();
        if (master != null) {
            mMasterTable = createMasterTable(master);
            addTable(master, mMasterTable, true);
            installFilterHandler(mMasterTable);
        }
        for (M slave : getSlaveInnerTableModels()) {
            addTable(slave, createSlaveTable(slave), master == null);
        }
        adjustInnerTableComponentVisibility();
    }

    private void addTable(M model, final T table, boolean withHeader) {
        JComponent separator = createTableSeparator(model).getComponent();
        mSeparators.add(separator);
        JPanel component = new JPanel();
        component.setLayout(new BoxLayout(component, BoxLayout.Y_AXIS));
        component.add(separator);
        if (withHeader && table.getTableHeader() != null) {
            component.add(table.getTableHeader());
        }
        component.add(table);
        component.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
        for (Map.Entry<GenericTableColumn, Boolean> visibility : mColumnVisibility.entrySet()) {
            table.setColumnVisible(visibility.getKey(), visibility.getValue().booleanValue());
        }
        mTableComponents.put(table, component);
        mTablesPanel.add(component);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                if (!event.getValueIsAdjusting() && !mChangingSelection) {
                    selectionChangedIn(table);
                }
            }
        });
        mTablesPanel.revalidate();
    }

    private void installFilterHandler(final T masterTable) {
        masterTable.addFilterHeaderListener(new FilterHeaderListener() {
            @Override
            public void filterValueChanged(FilterHeaderEvent event) {
                mFilterHandler.filtersChanged(GenericMultiTable.this, masterTable);
                for (FilterHeaderListener listener : new ArrayList<FilterHeaderListener>(mFilterHeaderListeners)) {
                    listener.filterValueChanged(event);
                }
            }
        });
    }

    /**
     * A row selected in one table clears the selection of the others.
     */
    private void selectionChangedIn(T table) {
        if (table.isItemSelected()) {
            mChangingSelection = true;
            try {
                for (T other : mTableComponents.keySet()) {
                    if (other != table) {
                        other.clearSelection();
                    }
                }
            } finally {
                mChangingSelection = false;
            }
        }
        if (mSelectionListener != null && mListSelectionEnabled) {
            mSelectionListener.selectionChanged(getSelectedRow());
        }
    }

    /**
     * The row selected in any of the tables, or null.
     */
    public <R> R getSelectedRow() {
        for (T table : mTableComponents.keySet()) {
            if (table.isItemSelected()) {
                return (R) table.getSelectedItem();
            }
        }
        return null;
    }

    /**
     * Selects the row in the table holding it; returns false when no table shows it.
     */
    public boolean setSelectedRow(Object row) {
        T table = getTableForRow(row);
        if (table == null) {
            return false;
        }
        boolean selected = table.setSelectedItem(row);
        if (selected) {
            table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
        }
        return selected;
    }

    public void clearSelection() {
        for (T table : mTableComponents.keySet()) {
            table.clearSelection();
        }
    }

    /**
     * The table whose model holds the row, or null.
     */
    public T getTableForRow(Object row) {
        for (T table : mTableComponents.keySet()) {
            GenericTableModel model = table.getModel();
            for (int i = 0; i < model.getRowCount(); i++) {
                if (model.isRowEqualTo(i, row)) {
                    return table;
                }
            }
        }
        return null;
    }

    /**
     * Hides the slave tables that have no rows; the master table always shows.
     */
    protected void adjustInnerTableComponentVisibility() {
        for (Map.Entry<T, JComponent> entry : mTableComponents.entrySet()) {
            T table = entry.getKey();
            entry.getValue().setVisible(table == mMasterTable || table.getModel().getRowCount() > 0);
        }
        mTablesPanel.revalidate();
        mTablesPanel.repaint();
    }

    public void setSeparatorsVisible(boolean visible) {
        for (JComponent separator : mSeparators) {
            separator.setVisible(visible);
        }
    }
}
