/*
 * Presents the items of a ToSignWorklistModel as table rows and fires a full table-data-changed
 * event whenever that model reports a change. Each row lookup and row count goes through getItems,
 * which builds a fresh copy of the item list, so these methods always read the model's current
 * contents.
 */
package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;

import java.util.List;

public class ToSignTableModel extends GenericTableModel {

    public ToSignTableModel(ToSignWorklistModel worklistModel, ToSignTableStructure tableStructure) {
        super(worklistModel, tableStructure);
        worklistModel.addModelListener(new ToSignWorklistModel.ToSignWorklistModelListener() {
            @Override
            public void modelChanged() {
                fireTableDataChanged();
            }
        });
    }

    @Override
    public SigningItem getRow(int row) {
        // Copies the whole item list on every call, so reading n rows one by one costs O(n²); an
        // index out of range throws IndexOutOfBoundsException.
        return (SigningItem) ((ToSignWorklistModel) getModel()).getItems().get(row);
    }

    @Override
    protected List getRows() {
        return ((ToSignWorklistModel) getModel()).getItems();
    }

    @Override
    public int getRowCount() {
        return ((ToSignWorklistModel) getModel()).getItems().size();
    }
}
