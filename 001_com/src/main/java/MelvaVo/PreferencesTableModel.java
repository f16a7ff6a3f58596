/*
 * Backs a two-column key and value table for one preference node, with only the value column
 * editable; each edit is put into the node and flushed at once.
 */
package MelvaVo;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * The keys and values of one preference node; an edited value is written back to the node.
 */
class PreferencesTableModel extends AbstractTableModel
{
	private static final String[] COLUMNS = { "Key", "Value" };

	private final UserPreferenceXmlEditor dialog;
	private final Preferences preferences;
	private String[] keys;

	PreferencesTableModel(UserPreferenceXmlEditor dialog, Preferences preferences)
	{
		this.dialog = dialog;
		this.preferences = preferences;
		try
		{
			// The key list is a snapshot taken once, so keys added or removed later do not change
			// the row count.
			keys = preferences.keys();
		}
		catch (BackingStoreException ex)
		{
			// An unreadable node gives an empty table with zero rows.
			keys = new String[0];
			JOptionPane.showMessageDialog(dialog, "Cannot read " + preferences.absolutePath() + ": " + ex.getMessage());
		}
	}

	@Override
	public int getRowCount()
	{
		return keys.length;
	}

	@Override
	public int getColumnCount()
	{
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return COLUMNS[column];
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		// Values are read live from the node; a key removed since the snapshot shows as an empty
		// string.
		return column == 0 ? keys[row] : preferences.get(keys[row], "");
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return column == 1;
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		preferences.put(keys[row], String.valueOf(value));
		try
		{
			// If the flush fails, the put value still stays in the in-memory node, and the cell is
			// refreshed to show it anyway.
			preferences.flush();
		}
		catch (BackingStoreException ex)
		{
			JOptionPane.showMessageDialog(dialog, "Cannot save " + keys[row] + ": " + ex.getMessage());
		}
		fireTableCellUpdated(row, column);
	}
}
