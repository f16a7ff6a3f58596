/*
 * Renders table cells through the default Swing renderer, showing a dash wherever the cell value
 * is null.
 */
package com.syrobex.viewer.dicomsearch;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class NullDashCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // Only null is swapped; empty strings and other values are passed through unchanged.
        return super.getTableCellRendererComponent(table, value == null ? "-" : value, isSelected, hasFocus, row,
                column);
    }

}
