package com.syrobex.lib.guiutilities.localization;

import com.google.common.base.Preconditions;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combo box whose items are LocalizedObject values, shown by their UI string rather than
 * toString().
 */
public class LocalizedComboBox extends JComboBox {
    public LocalizedComboBox(LocalizedObject[] items) {
        super(items);
        setRenderer(new LocalizedComboBoxRenderer());
    }

    @Override
    public LocalizedObject getSelectedItem() {
        return (LocalizedObject) super.getSelectedItem();
    }

    @Override
    public void setSelectedItem(Object item) {
        // Keeps the cast in getSelectedItem valid; null is allowed to clear the selection.
        Preconditions.checkArgument(item == null || item instanceof LocalizedObject);
        super.setSelectedItem(item);
    }

    private class LocalizedComboBoxRenderer extends BasicComboBoxRenderer {

        // Shows the localized UI string of each item instead of its toString().
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // The cast assumes every non-null list value is a LocalizedObject; a null value keeps
            // the empty text set by the superclass.
            if (value != null) {
                setText(((LocalizedObject) value).getUiString());
            }
            return this;
        }
    }
}
