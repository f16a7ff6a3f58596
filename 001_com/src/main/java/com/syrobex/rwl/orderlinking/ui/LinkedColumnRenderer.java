/*
 * Picks the component for each linked-column cell. It looks up the row's order through the table's
 * model and asks the generic model whether that order is the leading one. A single check box and a
 * single star label are reused for every cell, so each call resets the state it depends on. The
 * table must be an OrderLinkingTable whose model is an OrderLinkingTableModel wrapping an
 * OrderLinkingGenericModel; anything else fails with a ClassCastException.
 */
package com.syrobex.rwl.orderlinking.ui;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.ui.GuiCache;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/*
 * Renders the linked column of the {@link OrderLinkingTable}: a check box for each order,
 * or a star icon for the leading order.
 */
class LinkedColumnRenderer implements TableCellRenderer {

    private final JCheckBox mCheckBox = new JCheckBox();
    private final JLabel mStarIconLabel = new JLabel(GuiCache.loadImage("tab-current.png"));

    LinkedColumnRenderer() {
        // Nothing to do
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused,
            int rowIndex, int column) {
        OrderLinkingTable orderLinkingTable = (OrderLinkingTable)table;

        // The leading row is checked before the cell value is cast, so that row's value is never
        // read as a Boolean.
        if (isLeadingOrder(orderLinkingTable, rowIndex)) {
            return renderStarIcon(selected, orderLinkingTable);
        }
        // A null value would fail with a NullPointerException when it is unboxed for
        // renderCheckbox.
        Boolean checked = (Boolean)value;
        return renderCheckbox(checked, selected, orderLinkingTable);
    }

    private boolean isLeadingOrder(OrderLinkingTable orderLinkingTable, int rowIndex) {
        // The view index is converted to the model index so the right order is found when the view
        // is sorted or filtered.
        OrderLinkingGenericModel.OrderLinkingRow orderLinkingRow =
                ((OrderLinkingTableModel)orderLinkingTable.getModel()).getRow(orderLinkingTable
                    .convertRowIndexToModel(rowIndex));
        WorklistOrder order = orderLinkingRow.getOrder();
        return ((OrderLinkingGenericModel)((OrderLinkingTableModel)orderLinkingTable.getModel()).getModel())
            .isLeadingOrder(order);
    }

    private JComponent renderCheckbox(boolean checked, boolean selected, OrderLinkingTable orderLinkingTable) {
        mCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        mCheckBox.getModel().setSelected(checked);

        GuiUtilities.setCellColors(mCheckBox, orderLinkingTable, selected);
        return mCheckBox;
    }

    private JComponent renderStarIcon(boolean selected, JTable table) {
        // A JLabel is not opaque by default, and it must be for the selection background to be
        // painted.
        mStarIconLabel.setOpaque(true);
        mStarIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        GuiUtilities.setCellColors(mStarIconLabel, table, selected);
        return mStarIconLabel;
    }
}
