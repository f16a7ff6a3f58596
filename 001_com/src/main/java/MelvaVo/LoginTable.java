package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The table used for custom rendering and editing of LauncherEntryItem entries.
 */
public class LoginTable extends JTable {

	/** The height of an individual row when it is not selected. */
	private static final int BASE_ROW_HEIGHT = 44;

	/** The height of an editor cell for a launcher entry. */
	private static final int LAUNCHER_ROW_HEIGHT = 134;

	/** The height of an editor cell for an arbitrary table entry. */
	private static final int ENTRY_ROW_HEIGHT = 100;

	/** A component grouping several login-related elements. */
	final LoginFormComponents form;

	/** The row whose cell is currently being hovered over. */
	int hoverRow = -1;

	/** Listens for changes to the table selection. */
	private final ListSelectionListener selectionListener;

	/**
	 * Creates a new <i>LoginTable</i>
	 *
	 * @param fields The components which are part of the login form
	 */
	public LoginTable(LoginFormComponents fields) {
		// Starts empty; entries arrive through setEntries.
		super(new ItemTableModel(Collections.emptyList()));
		selectionListener = new LoginTableSelectionListener(this);
		form = fields;

		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		TableColumn column = getColumnModel().getColumn(0);
		column.setCellRenderer(new LoginCellRenderer(this));
		column.setCellEditor(new LoginCellEditor(this, form));

		getSelectionModel().addListSelectionListener(selectionListener);
		// An empty ancestor input map stops the table's default key bindings firing while an
		// editor field has focus.
		setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, new InputMap());
		// Only plain Tab and Shift+Tab move focus, so Tab leaves the table rather than moving
		// between cells.
		setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0)));
		setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK)));
		setShowGrid(false);
		setRowHeight(BASE_ROW_HEIGHT);
		addMouseHandlers();

		hideHeader(getTableHeader());
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		// Clicks below the last row are dropped, but MOUSE_EXITED always passes so the hover row
		// is still cleared.
		if (rowAtPoint(e.getPoint()) < 0 && e.getID() != MouseEvent.MOUSE_EXITED) {
			return;
		}
		super.processMouseEvent(e);
	}

	/**
	 * Applies the theme colors each time the UI is updated.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		setBackground(ThemeUtils.getThemeColor("Login.Table.background", Color.WHITE));
		setForeground(ThemeUtils.getThemeColor("Login.Table.foreground", Color.WHITE));
		setSelectionBackground(ThemeUtils.getThemeColor("Login.Table.selectionBackground", Color.WHITE));
		setSelectionForeground(ThemeUtils.getThemeColor("Login.Table.selectionForeground", Color.WHITE));
	}

	/**
	 * Replaces the set of entries in the table.
	 *
	 * @param entries The new entries available in the table
	 */
	public void setEntries(List entries) {
		getEntryModel().setItems(entries);
	}

	/**
	 * Returns the table's data model.
	 */
	public ItemTableModel getEntryModel() {
		return (ItemTableModel) super.getModel();
	}

	/**
	 * Returns the table's selected item.
	 */
	public Object getSelectedItem() {
		LauncherEntryItem entry = getSelectedEntry();
		return (entry == null) ? null : entry.getItem();
	}

	/**
	 * Returns the table's selected entry.
	 */
	public LauncherEntryItem getSelectedEntry() {
		int row = getSelectionModel().getMinSelectionIndex();
		return (row < 0) ? null : getEntryModel().getItemAt(row, 0);
	}

	/**
	 * Sets the active cell editor for a given table object.
	 *
	 * @param o An item which should have its editor activated
	 */
	public void selectEntry(Object o) {
		int row = getEntryModel().indexOfValue(o);

		if (row < 0) {
			return;
		}
		if (editCellAt(row, 0)) {
			changeSelection(row, 0, false, false);
		}
	}

	/**
	 * Updates the height of the selected row.
	 */
	public void editSelectedRow() {
		updateRowHeight(getSelectionModel().getMinSelectionIndex());
	}

	/**
	 * Resets all rows to the base height, then enlarges the given row for editing,
	 * with room for the message panel when it shows a message.
	 */
	public void updateRowHeight(int row) {
		// Every row returns to the base height first so only one row stays enlarged at a time.
		setRowHeight(BASE_ROW_HEIGHT);

		// A negative row (no selection) leaves all rows at the base height.
		if (row < 0) {
			return;
		}

		int height = getEntryModel().getItemAt(row, 0).isLauncher() ? LAUNCHER_ROW_HEIGHT : ENTRY_ROW_HEIGHT;

		int preferredWarningHeight = 0;
		if (!form.getLauncherPanel().isCleared()) {
			// A visible message adds its preferred height so the warning fits inside the enlarged
			// row.
			preferredWarningHeight = (int) form.getLauncherPanel().getComponent().getPreferredSize().getHeight();
		}

		setRowHeight(row, height + preferredWarningHeight);
	}

	@Override
	public void columnMarginChanged(ChangeEvent e) {
		// Resizes and repaints only, without the superclass handling of a column margin change.
		resizeAndRepaint();
	}

	public void stopEditing() {
		if (cellEditor != null) {
			cellEditor.stopCellEditing();
		}
	}

	private void addMouseHandlers() {
		addMouseMotionListener(new LoginTableMouseMotionListener(this));
		addMouseListener(new LoginTableMouseListener(this));
	}

	/**
	 * Sets the hover row to the row at the given point and repaints if it changed.
	 */
	void updateHoverRow(Point point) {
		int lastHoverRow = hoverRow;
		hoverRow = rowAtPoint(point);
		// Repaints only when the hovered row changes, not on every mouse move.
		if (lastHoverRow != hoverRow) {
			repaint();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The active editor component is enabled or disabled along with the table.
		if(editorComp != null) {
			editorComp.setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}

	public boolean isHoverRow(int row) {
		return hoverRow == row;
	}

	private static void hideHeader(JTableHeader tableHeader) {
		tableHeader.setVisible(false);
		// A zero preferred height keeps the hidden header from reserving any space.
		tableHeader.setPreferredSize(new Dimension(-1, 0));
	}

	@Override
	public TableModel getModel() {
		return getEntryModel();
	}

}
