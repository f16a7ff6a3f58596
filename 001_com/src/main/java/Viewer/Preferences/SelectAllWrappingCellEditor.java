/*
 * Wraps another TableCellEditor, here the table's Integer editor, and selects all of its text
 * field's contents whenever editing starts, matching SelectAllDefaultCellEditor for numeric
 * columns that keep their own editor.
 */
package Viewer.Preferences;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

final class SelectAllWrappingCellEditor extends TableCellEditorDelegate {

    SelectAllWrappingCellEditor(TableCellEditor delegate) {
        super(delegate);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        if (component instanceof JTextField) {
            ((JTextField)component).selectAll();
        }
        return component;
    }
}
