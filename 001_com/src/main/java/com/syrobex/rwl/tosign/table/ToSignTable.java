/*
 * A single-row-selection table of signing items that asks a ListSelectionConfirmation before
 * letting the selection move. It builds its row model from the worklist model, and adds a filter
 * header, a permanent multi-column sort pipeline and the structure's priority highlighters. Rows
 * from successive refreshes are matched by item id.
 */
package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPipeline;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Collections;
import java.util.Map;

import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.Highlighter;

public class ToSignTable extends GenericTable<SigningItem, GenericTableColumn> implements ToSignSelection {
    private ListSelectionConfirmation mConfirmation;

    public ToSignTable(ToSignWorklistModel model, ToSignTableStructure tableStructure, Map filterModels,
                       PreferenceNodeInterface tablePreferences, String titleKey,
                       ListSelectionConfirmation listSelectionConfirmation) {
        super(new ToSignTableModel(model, tableStructure), tableStructure, tablePreferences, titleKey,
              ToSignColumn.class);
        mConfirmation = listSelectionConfirmation;

        setFilterHeader(filterModels);

        setMultiColumnSort(tableStructure);

        setColumnSelectionAllowed(false);
        setRowSelectionAllowed(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Every element of the structure's highlighter list must be a Highlighter, or the array
        // copy throws ArrayStoreException.
        Highlighter[] highlighters = (Highlighter[]) tableStructure.getHighlighters().toArray(new Highlighter[0]);
        setHighlighters(highlighters);

        updateUI();
    }

    /**
     * Asking for the row that is already selected does nothing. With no selection (-1) the call
     * passes straight through. Otherwise the confirmation is asked about the item at
     * currentSelectedRow; a refusal keeps the old selection. On approval, both ends collapse to
     * that row clamped to the last index: on a 5-row table, (7, 3) becomes (4, 4).
     */
    @Override
    public void setRowSelectionInterval(int currentSelectedRow, int proposedSelectedRow) {
        if (getSelectedRow() == currentSelectedRow) {
            return;
        }

        if (getSelectedRow() != -1) {
            boolean canDeselectRow =
                     mConfirmation.canDeselectRow(getItemAt(currentSelectedRow));
            if (!canDeselectRow) {
                return;
            }
            // we already know we can't select a row below us
            currentSelectedRow = Math.min(currentSelectedRow, getRowCount() - 1);
            proposedSelectedRow = currentSelectedRow;
        }

        super.setRowSelectionInterval(currentSelectedRow, proposedSelectedRow);
    }

    /**
     * Confirmation is needed when ctrl-toggling the selected row or when picking a different row.
     * A plain click on the already selected row goes straight to the base class. The confirmation
     * receives the item at the target row, and on approval the target is clamped to the last row
     * index.
     */
    @Override
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        boolean confirmationRequired = false;
        int selectedRow = getSelectedRow();
        if (toggle && selectedRow == rowIndex) {
            confirmationRequired = true;
        } else if (selectedRow != rowIndex) {
            confirmationRequired = true;
        }

        if (confirmationRequired) {
            boolean canDeselectRow = mConfirmation.canDeselectRow(getItemAt(rowIndex));
            if (!canDeselectRow) {
                return;
            }
            // we already know we can't select a row below us
            rowIndex = Math.min(rowIndex, getRowCount() - 1);
        }
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
    }


    /**
     * Two items count as the same row when their item ids are equal, whatever else changed between
     * refreshes.
     */
    @Override
    protected boolean areMatching(SigningItem oldItem, SigningItem newItem) {
        return oldItem.getItemId().equals(newItem.getItemId());
    }

    /**
     * The pipeline has no filters and an empty map, and only the structure's permanently sorted
     * columns. Installing it replaces whatever filter pipeline was set before.
     */
    private void setMultiColumnSort(ToSignTableStructure tableStructure) {
        MultiColumnPipeline sorting = new MultiColumnPipeline(new Filter[0], Collections.emptyMap(),
                                               tableStructure.getPermanentlySortedColumns());
        setFilters(sorting);
    }

    /**
     * Consulted before the selection changes; returning false cancels the change.
     */
    public interface ListSelectionConfirmation {
        boolean canDeselectRow(SigningItem newItem);
    }
}
