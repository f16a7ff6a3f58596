/*
 * Shared JLabel base for the template table columns. Each call resets alignment, opacity, enabled
 * state and colours from the table, and subclasses then set their text, icon or font on the same
 * returned instance, which is reused for every cell.
 */
package MelvaVo;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Base cell renderer that centers its content, follows the table's selection colours
 * and paints with antialiasing.
 */
public abstract class TemplateCellRenderer extends JLabel implements TableCellRenderer {

	protected TemplateCellRenderer() {
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {
		this.setHorizontalAlignment(SwingConstants.CENTER);
		// Opaque is needed for the background colour set below to be painted, since a JLabel is
		// transparent by default.
		setOpaque(true);
		setEnabled(table.isEnabled());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}

	/**
	 * Antialiasing is switched on before the label paints its text and icon.
	 */
	protected void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		super.paintComponent(g);
	}
}
