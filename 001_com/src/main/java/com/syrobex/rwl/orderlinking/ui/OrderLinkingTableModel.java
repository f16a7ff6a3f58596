/*
 * Adapts OrderLinkingGenericModel to the generic table model by reading the row count and rows
 * from its fixed row list. Only the LINKED column can be edited, and only for rows that are not
 * leading orders.
 */
package com.syrobex.rwl.orderlinking.ui;

import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.rwl.orderlinking.ui.OrderLinkingTableStructure.OrderLinkingTableColumn;

import java.util.List;

public class OrderLinkingTableModel extends GenericTableModel {

    public OrderLinkingTableModel(OrderLinkingGenericModel model, GenericTableStructure tableStructure) {
        super(model, tableStructure);
        mGenericModel = model;
    }

    private final OrderLinkingGenericModel mGenericModel;

    public int getRowCount() {
        return mGenericModel.getRows().size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (getColumnIdentifier(columnIndex) == OrderLinkingTableColumn.LINKED) {
            // Example: a row whose workflow item id is among the predefined leading ids gets a
            // read-only checkbox; other rows can be edited.
            return !mGenericModel.isLeadingOrder((getRow(rowIndex)).getOrder());
        }
        return false;
    }

    @Override
    protected OrderLinkingGenericModel.OrderLinkingRow getRow(int row) {
        // The cast holds because the model's row list only holds OrderLinkingRow objects.
        return (OrderLinkingGenericModel.OrderLinkingRow)mGenericModel.getRows().get(row);
    }

    @Override
    protected List getRows() {
        return mGenericModel.getRows();
    }

}
