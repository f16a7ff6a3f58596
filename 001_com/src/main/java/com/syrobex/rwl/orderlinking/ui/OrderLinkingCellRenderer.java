/*
 * Renders text cells of the order linking table on top of the default renderer. Study dates are
 * formatted with DateFormatter, and every cell in the leading order's row is shown in bold. The
 * super call runs first on each call and resets the reused renderer's text and colours from the
 * table, so bold and date text set for one cell do not carry over to the next.
 */
package com.syrobex.rwl.orderlinking.ui;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.DateFormatter;

import java.awt.Component;
import java.awt.Font;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class OrderLinkingCellRenderer extends DefaultTableCellRenderer {

    /**
     * The field is static, so all instances share it. It is derived once from the first renderer's
     * font and is not updated if fonts change later.
     */
    private static Font mBoldFont;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        OrderLinkingTable orderLinkingTable = (OrderLinkingTable)table;

        // The view column is converted to a model column so that identifying the date column still
        // works when columns are reordered. The identifier is compared by identity with the enum
        // constant.
        Object columnIdentifier =
                ((OrderLinkingTableModel)orderLinkingTable.getModel()).getColumnIdentifier(orderLinkingTable
                    .convertColumnIndexToModel(column));

        Object columnValue;
        if (columnIdentifier == OrderLinkingTableStructure.OrderLinkingTableColumn.STUDY_DATE) {
            columnValue = value;
            renderDate((Date)columnValue);
        }

        OrderLinkingGenericModel.OrderLinkingRow orderLinkingRow =
                ((OrderLinkingTableModel)orderLinkingTable.getModel()).getRow(orderLinkingTable
                    .convertRowIndexToModel(row));

        WorklistOrder order = orderLinkingRow.getOrder();

        if (((OrderLinkingGenericModel)((OrderLinkingTableModel)orderLinkingTable.getModel()).getModel())
            .isLeadingOrder(order)) {
            renderLeadingOrder();
        }

        return this;
    }

    private void renderLeadingOrder() {
        if (mBoldFont == null) {
            mBoldFont = getFont().deriveFont(Font.BOLD);
        }
        setFont(mBoldFont);
    }

    private void renderDate(Date date) {
        // A null date keeps the text already set by the super call.
        if (date != null) {
            Object split = DateFormatter.formatDateInColumns(date);
            setText((String)split);
        }
    }
}
