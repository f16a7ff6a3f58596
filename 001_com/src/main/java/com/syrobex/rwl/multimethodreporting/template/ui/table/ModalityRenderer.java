/*
 * Renders a Modality cell as text by converting it to a string and delegating to a plain
 * DefaultTableCellRenderer, so the usual selection and focus styling still applies.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ModalityRenderer implements TableCellRenderer {
    private final TableCellRenderer mDefault = new DefaultTableCellRenderer();

    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        return mDefault.getTableCellRendererComponent(table, toString((Modality) value), isSelected, hasFocus, row,
                column);

    }

    /**
     * Compared by identity: the ALL_MODALITY constant shows as "<Any>", and any other modality
     * shows its code.
     */
    public static String toString(final Modality value) {
        Modality modality = value;
        if (modality == Modality.ALL_MODALITY) {
            return "<Any>";
        } else {
            return modality.getCode();
        }
    }

}
