/*
 * Edits the relevant column with a centered checkbox. Each time editing starts, the checkbox is
 * recolored with the table's selection colors, and then DefaultCellEditor loads the cell value
 * into it.
 */
package com.syrobex.rwl.todo.previewpanel;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * Checkbox editor for the relevant column, drawn with the table's selection colors.
 */
public class RelevantColumnEditor extends DefaultCellEditor implements TableCellEditor {
	public RelevantColumnEditor() {
		// editorComponent holds the checkbox passed to super, which the cast relies on.
		super(new JCheckBox());
		((JCheckBox) editorComponent).setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Colors go on before the superclass call, so the checkbox matches the highlighted row
		// when it appears.
		applySelectedColors(editorComponent, table);

		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	private void applySelectedColors(JComponent component, JTable table) {
		component.setForeground(table.getSelectionForeground());
		component.setBackground(table.getSelectionBackground());
	}
}
