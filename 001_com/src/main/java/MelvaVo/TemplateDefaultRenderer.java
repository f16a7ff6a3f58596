/*
 * Renders the fallback column as an 18x18 "ok" icon for rows whose default attribute is "true",
 * and with no icon otherwise.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;

class TemplateDefaultRenderer extends TemplateCellRenderer {
	static final ImageIcon okIcon = IconLoader.loadScaledIcon("ok.png", 18, 18);
	
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		TemplateRow row2 = (TemplateRow) value;
		// The icon is set on every call because one label renders all rows; otherwise a previous
		// row's icon would stay.
		this.setIcon(row2.isDefault() ? okIcon : null);
		return this;
	}
}
