/*
 * Renders an ImpressionState cell as a centred icon with no text, and shows the state's
 * description as the tooltip.
 */
package com.syrobex.rwl.todo.table.renderers;

import com.syrobex.rwl.util.ImpressionState;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public final class ImpressionCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The superclass call sets the text from the value's toString, so the text is cleared
        // afterwards to leave only the icon.
        setText("");
        setHorizontalAlignment(SwingConstants.CENTER);

        // Values in this column must be non-null ImpressionState instances, because both the cast
        // and getIcon depend on it.
        ImpressionState impressionState = (ImpressionState) value;
        setIcon(impressionState.getIcon());
        setToolTipText(impressionState.getDescription());

        return this;
    }
}
