/*
 * Renders a due-in table cell as formatted duration text and leaves it blank for a null value or
 * for the UNKNOWN_DUE_DATE marker. The superclass call comes first so that selection and focus
 * colours still apply.
 */
package com.syrobex.rwl.todo.table.renderers;

import com.syrobex.rwl.util.DueInObject;
import com.syrobex.rwl.util.DurationFormatter;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class DueInCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (value == null) {
            setText("");
            return this;
        }

        DueInObject dueInObject = (DueInObject) value;
        String dueInText = "";

        // The check uses equals, so any object equal to the marker also renders blank instead of
        // being formatted.
        if (!DueInObject.UNKNOWN_DUE_DATE.equals(dueInObject)) {
            dueInText = DurationFormatter.format(dueInObject.getDueInTime());
        }

        setText(dueInText);

        return this;
    }
}
