/*
 * Shows date cells in the text form produced by DateFormatter.formatDateInColumns and leaves null
 * cells blank, keeping the default renderer's selection and focus styling.
 */
package com.syrobex.lib.desktoputilities.table.renderers;

import com.syrobex.lib.desktoputilities.util.DateFormatter;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *  TableCellRenderer for Study Date.
 */
public final class StudyDateCellRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(
            final JTable table,
            final Object value,
            final boolean isSelected,
            final boolean hasFocus,
            final int row,
            final int column) {
        // Applies colours, border and a default toString text first; that text is replaced below.
        super.getTableCellRendererComponent(
                table,
                value,
                isSelected,
                hasFocus,
                row,
                column);

        // Null is cleared to empty text rather than passed to the formatter; any non-null value is
        // cast to Date, so the column must hold Date objects.
        if (value == null) {
            setText("");
        } else {
            setText(DateFormatter.formatDateInColumns((Date) value));
        }

        return this;
    }
}
