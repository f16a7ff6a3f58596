/*
 * Text-field cell editor that selects the whole cell text each time editing begins, so typed
 * characters replace the old value instead of being appended.
 */
package Viewer.Preferences;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

final class SelectAllDefaultCellEditor extends DefaultCellEditor {

    SelectAllDefaultCellEditor(JTextField textField) {
        super(textField);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // Components that are not text fields are returned unchanged.
        if (component instanceof JTextField) {
            ((JTextField)component).selectAll();
        }
        return component;
    }
}
