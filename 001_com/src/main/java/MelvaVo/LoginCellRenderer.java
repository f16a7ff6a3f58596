package MelvaVo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer for the LoginTable.
 */
public class LoginCellRenderer implements TableCellRenderer {

	/** The wrapper panel which actually handles rendering the cell. */
	private LoginCellComponent entryPanel;

	/**
	 * Creates a <i>LoginCellRenderer</i> for the table.
	 *
	 * @param table The table for which it renders cells
	 */
	public LoginCellRenderer(LoginTable table) {
		// One shared component draws every row; each call re-renders it for the given entry.
		entryPanel = new LoginCellComponent(table);
	}

	/**
	 * Returns the component used for drawing the cell.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// Values must be LauncherEntryItem instances, or the cast throws ClassCastException.
		LauncherEntryItem e = (LauncherEntryItem) value;

		return entryPanel.renderCell(e, row);
	}

}
