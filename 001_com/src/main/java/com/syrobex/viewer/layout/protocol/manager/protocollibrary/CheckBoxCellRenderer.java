/*
 * Renders a Boolean table cell as a centered check box that follows the table's selection or
 * normal colors.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class CheckBoxCellRenderer implements TableCellRenderer {

    /**
     * One check box serves every cell, so each call must reset its state and colors before
     * returning it.
     */
    private final JCheckBox renderingComponent;

    public CheckBoxCellRenderer() {
        renderingComponent = new JCheckBox();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // value must be a non-null Boolean, since the cast result is unboxed.
        renderingComponent.setSelected((Boolean) value);
        renderingComponent.setHorizontalAlignment(SwingConstants.CENTER);
        applyCellColors(renderingComponent, isSelected, table);

        return renderingComponent;
    }

    private void applyCellColors(JCheckBox checkBox, boolean isSelected, JTable table) {
        if (isSelected) {
            checkBox.setForeground(table.getSelectionForeground());
            checkBox.setBackground(table.getSelectionBackground());
        } else {
            checkBox.setForeground(table.getForeground());
            checkBox.setBackground(table.getBackground());
        }
    }
}
