/*
 * A Swing table model over a list of AeInfo server entries, with one row per entry and five
 * columns: description, AE title, hostname, port and query flag. The list passed to the
 * constructor is used directly, not copied, so every edit, removal and swap shows up in the
 * caller's list. An edit replaces the row's AeInfo with a new one that copies every field except
 * the edited one. Row operations fire table events so the JTable repaints, and getServers hands
 * out a separate list.
 */
package Viewer.Preferences;

import com.syrobex.viewer.dicomstorage.AeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class DicomServerTableModel extends AbstractTableModel
{
    /**
     * These indices must match the switch cases in getColumnName, getValueAt and setValueAt, and
     * the checks in getColumnClass.
     */
    public final static int COLUMN_COUNT = 5;
    public final static int COLUMN_SERVER_DESCRIPTION = 0;
    public final static int COLUMN_AE_TITLE = 1;
    public final static int COLUMN_HOSTNAME = 2;
    public final static int COLUMN_PORT = 3;
    public final static int COLUMN_QUERY = 4;

    private final List servers;

    public DicomServerTableModel(final List servers)
    {
        this.servers = servers;
    }

    @Override
    public int getColumnCount()
    {
        return COLUMN_COUNT;
    }

    @Override
    public String getColumnName(final int column)
    {
        switch (column)
        {
            case COLUMN_SERVER_DESCRIPTION:
                return PreferencesMessages.getLocalizedString("DicomPanelTableModel.ServerDescription.Column.Title");
            case COLUMN_AE_TITLE:
                return PreferencesMessages.getLocalizedString("DicomPanelTableModel.AeTitle.Column.Title");
            case COLUMN_HOSTNAME:
                return PreferencesMessages.getLocalizedString("DicomPanelTableModel.Hostname.Column.Title");
            case COLUMN_PORT:
                return PreferencesMessages.getLocalizedString("DicomPanelTableModel.Port.Column.Title");
            case COLUMN_QUERY:
                return PreferencesMessages.getLocalizedString("DicomPanelTableModel.Query.Column.Title");
            default:
                return PreferencesMessages.getLocalizedString("DicomPanelTableModel.Error.Column.Title");
        }
    }

    @Override
    public Class getColumnClass(final int columnIndex)
    {
        // Reporting Integer and Boolean lets JTable use its numeric editor for the port and a
        // check box for the query flag; every other column is edited as text.
        if (columnIndex == COLUMN_PORT)
        {
            return Integer.class;
        }
        else if (columnIndex == COLUMN_QUERY)
        {
            return Boolean.class;
        }

        return String.class;
    }

    @Override
    public int getRowCount()
    {
        return this.servers.size();
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
        AeInfo server = (AeInfo) this.servers.get(rowIndex);

        switch (columnIndex)
        {
            case COLUMN_SERVER_DESCRIPTION:
                return server.getDescription();
            case COLUMN_AE_TITLE:
                return server.getAeTitle();
            case COLUMN_HOSTNAME:
                return server.getHostname();
            case COLUMN_PORT:
                return new Integer(server.getPort());
            case COLUMN_QUERY:
                return new Boolean(server.isAcceptsQueries());
            default:
                return PreferencesMessages.getLocalizedString("DicomPanelTableModel.InvalidColumn.Column.Title");
        }
    }

    @Override
    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex)
    {
        // Values for rows past the end, and null values, are ignored, so the existing entry stays
        // unchanged.
        if (rowIndex >= this.servers.size())
        {
            return;
        }

        if (aValue == null)
        {
            return;
        }

        AeInfo info = (AeInfo) this.servers.get(rowIndex);

        // An unknown column leaves info as it is, so the same entry is put back.
        switch (columnIndex)
        {
            case COLUMN_SERVER_DESCRIPTION:
                info =
                        new AeInfo(info.getAeTitle(), info.getHostname(), info.getPort(),
                                (String) aValue, info.isAcceptsQueries());
                break;
            case COLUMN_AE_TITLE:
                info =
                        new AeInfo((String) aValue, info.getHostname(), info.getPort(), info
                            .getDescription(), info.isAcceptsQueries());
                break;
            case COLUMN_HOSTNAME:
                info =
                        new AeInfo(info.getAeTitle(), (String) aValue, info.getPort(), info
                            .getDescription(), info.isAcceptsQueries());
                break;
            case COLUMN_PORT:
                info =
                        new AeInfo(info.getAeTitle(), info.getHostname(), ((Integer) aValue)
                            .intValue(), info.getDescription(), info.isAcceptsQueries());
                break;
            case COLUMN_QUERY:
                info =
                        new AeInfo(info.getAeTitle(), info.getHostname(), info.getPort(),
                                info.getDescription(), ((Boolean) aValue).booleanValue());
                break;
        }

        // The entry is replaced in the shared list rather than changed in place.
        this.servers.set(rowIndex, info);
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex)
    {
        // Every cell, in every row and column, can be edited.
        return true;
    }

    public AeInfo getServer(final int index)
    {
        return (AeInfo) this.servers.get(index);
    }

    /**
     * Returns a new list so callers cannot reorder or resize the model's rows; the AeInfo entries
     * themselves are shared.
     */
    public List getServers()
    {
        return new ArrayList(this.servers);
    }

    public void removeRows(final int[] toRemove)
    {
        // The caller's array is sorted in place, and RemoveAeTitleListener relies on that.
        // Removing from the highest index down keeps the lower indices valid: with {1, 3}, row 3
        // is removed first, whereas removing row 1 first would shift old row 3 to index 2.
        Arrays.sort(toRemove);
        for (int i = toRemove.length - 1; i >= 0; i--)
        {
            this.servers.remove(toRemove[i]);
        }

        fireTableDataChanged();
    }

    public void swapRows(final int row1, final int row2)
    {
        Object temp = this.servers.get(row1);
        this.servers.set(row1, this.servers.get(row2));
        this.servers.set(row2, temp);
        // Notifies for the whole table range rather than just the two rows. When row1 equals row2
        // the data is unchanged, which is what the move listeners produce at either end of the
        // table.
        fireTableRowsUpdated(0, getRowCount());
    }

    public void addEmptyRow()
    {
        // The new entry has a blank title, a blank hostname and port 0, so AddAeTitleListener
        // treats it as incomplete and reuses it on the next Add.
        this.servers.add(new AeInfo("", "", 0));
        this.fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
    }

    /**
     * Does the same as getServer: returns the entry at the given index.
     */
    public AeInfo getServerAt(final int rowCount)
    {
        return (AeInfo) servers.get(rowCount);
    }
}
