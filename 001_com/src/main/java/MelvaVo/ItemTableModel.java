package MelvaVo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * One-column model of the login table: each item is shown as a LauncherEntryItem, made by a
 * LauncherEntryTransformer.
 */
public class ItemTableModel extends AbstractTableModel {

	private final LauncherEntryTransformer transformer = new LauncherEntryTransformer(this);
	private final List entries = new ArrayList();

	public ItemTableModel(List items) {
		setItems(items);
	}

	/** Replaces all the items. */
	public void setItems(List items) {
		entries.clear();
		for (Object item : items) {
			entries.add(transformer.toEntryItem(item));
		}
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return entries.size();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return getItemAt(row, column);
	}

	public LauncherEntryItem getItemAt(int row, int column) {
		return (LauncherEntryItem) entries.get(row);
	}

	/** Entries are edited in place, so the cell editor shows the login form. */
	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}

	/** The row of the entry wrapping the item, or -1. */
	public int indexOfValue(Object item) {
		for (int row = 0; row < entries.size(); row++) {
			Object value = ((LauncherEntryItem) entries.get(row)).getItem();
			if (value == null ? item == null : value.equals(item)) {
				return row;
			}
		}
		return -1;
	}
}
