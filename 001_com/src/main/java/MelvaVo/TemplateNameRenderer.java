/*
 * Renders the name column as the row's template name, keeping the base renderer's centring and
 * selection colours.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JTable;

class TemplateNameRenderer extends TemplateCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		TemplateRow row2 = (TemplateRow) value;
		this.setText(row2.getTemplateName());
		return this;
	}
}
