package GuiUtilities.Table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders values of a table cells. If the value is TableRenderer, the renderer
 * from the value class is called. Otherwise, the default renderer is called.
 */
public class GenericTableCellRenderer implements TableCellRenderer {
	private static DefaultTableCellRenderer mDefaultRenderer = new DefaultTableCellRenderer();

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// A value that renders itself is asked for its own component.
		if (value instanceof TableCellRenderer) {
			TableCellRenderer tableRenderer = (TableCellRenderer) value;
			return tableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus,
					row, column);
		}

		/* Use the DefaultTableCellRenderer */
		return mDefaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
	}
}
