/*
 * Cell renderer that shows an 18-by-18 OK icon when the row matches the monitors and no icon
 * otherwise, after the base renderer has set up the cell.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;

class OkIconRenderer extends TemplateCellRenderer {
	/**
	 * Loaded once and shared by every renderer instance.
	 */
	final static ImageIcon okIcon = IconLoader.loadScaledIcon("ok.png", 18, 18);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		// Cell values in this column must be TemplateRow, or the cast throws.
		TemplateRow item = (TemplateRow) value;
		// The icon is set to null for rows that don't match, because the renderer component is
		// reused from cell to cell.
		setIcon(item.hasMatchingMonitors() ? okIcon : null);
		return this;
	}
}
