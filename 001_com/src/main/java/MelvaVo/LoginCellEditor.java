package MelvaVo;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Cell Editor for the LoginTable
 */
public class LoginCellEditor extends AbstractCellEditor implements TableCellEditor {

	/** A component grouping several login-related elements. */
	private final LoginFormComponents form;

	/** The component representing an editable entry. */
	private final LoginCellComponent entryPanel;

	/** The entry currently being edited. */
	private LauncherEntryItem currentEntry;

	/**
	 * Creates a new <i>LoginCellEditor</i>
	 *
	 * @param table The table which holds the entries
	 * @param comps The components which are part of the login form
	 */
	public LoginCellEditor(LoginTable table, LoginFormComponents comps) {
		form = comps;
		entryPanel = new LoginCellComponent(table, form);
		addCellEditorListener(table);
	}

	/**
	 * Returns the editor component to use for the specified cell.
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIdx, int colIdx) {
		// The value must be a LauncherEntryItem, or the cast throws ClassCastException.
		currentEntry = (LauncherEntryItem) value;
		JComponent comp = entryPanel.renderSelectedCell(currentEntry, rowIdx, currentEntry.isLauncher());
		// The old message is cleared before the row height is computed, so the edited row is not
		// sized for a stale warning.
		form.getLauncherPanel().clearMessage();
		((LoginTable) table).updateRowHeight(rowIdx);
		JRootPane root = table.getRootPane();
		// A form hidden in its window (the lock window's Switch User form while Unlock is chosen)
		// leaves Enter to the pane that is shown, even before the window itself shows.
		Component shown = table;
		while (shown != root && shown.isVisible()) {
			shown = shown.getParent();
		}
		if (root != null && shown == root) {
			// Setting the login button as default makes Enter in the editor trigger a login.
			root.setDefaultButton(form.getLoginButton());
		}
		return comp;
	}

	/**
	 * Returns the value of the cell.
	 */
	@Override
	public Object getCellEditorValue() {
		return currentEntry;
	}

}
