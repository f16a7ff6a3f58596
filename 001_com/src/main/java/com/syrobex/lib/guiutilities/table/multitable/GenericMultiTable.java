package com.syrobex.lib.guiutilities.table.multitable;

import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEvent;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Several tables with the same columns stacked in one scrolling view, each under a separator: an
 * optional master table, whose header filters them all, and the other (slave) tables. One row at
 * most is selected across all the tables. Subclasses say which inner models there are and build
 * the tables and separators.
 *
 * @param <T> the table type
 * @param <M> the inner model type
 */
public abstract class GenericMultiTable<T extends GenericTable, M extends InnerTableModel> {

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
        if (mSelectionListener != null) {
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
