/*
 * Presents a list of ServerBookmark objects as a read-only three-column table of lock flag,
 * display name and URL. Edits are made to that list in place and fire the matching table events.
 */
package com.syrobex.viewer.launcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class BookmarkTableModel extends AbstractTableModel
{

    public static final int COLUMN_COUNT = 3;
    public static final int COLUMN_SELECTED = 0;
    public static final int COLUMN_NAME = 1;
    public static final int COLUMN_URL = 2;

    /**
     * Elements are expected to be ServerBookmark; any other type fails with a ClassCastException.
     */
    private final List bookmarks;

    /**
     * Keeps the caller's list itself, not a copy, so changes made through this model show up in
     * that list, and outside changes reach the table without any table event.
     */
    public BookmarkTableModel(List bookmarks) {
		this.bookmarks = bookmarks;
	}

	@Override
	public int getColumnCount() {
        return COLUMN_COUNT;
    }

    @Override
	public int getRowCount() {
        return(bookmarks.size());
    }

	@Override
	public Object getValueAt(int row, int column) {
        ServerBookmark bookmark = (ServerBookmark)bookmarks.get(row);
        switch (column) {
            case COLUMN_SELECTED:
                // Column 0 yields a Boolean, which LockCellRenderer draws as the lock icon.
                return (new Boolean(bookmark.isSelected()));
            case COLUMN_NAME:
                return bookmark.getDisplayName();
            case COLUMN_URL:
                // Requires a bookmark whose URL is not null.
                return bookmark.getUrl().toString();
        }
        return "Error, invalid column!";
    }

	@Override
	public boolean isCellEditable(int row, int col) {
        return false;
    }

    public ServerBookmark getBookmark(int selectedItem) {
        return (ServerBookmark)bookmarks.get(selectedItem);
    }

    /**
     * A copy, so callers can change it without affecting the table.
     */
    public List getBookmarks()
    {
        return (new ArrayList(bookmarks));
    }

    public void removeRows(final int[] selectedRows)
    {
        // Sorts the caller's array in place, then removes from the highest index down so earlier
        // indices stay valid; rows {3, 1} become {1, 3}, and row 3 is removed before row 1.
        Arrays.sort(selectedRows);
        for(int i = selectedRows.length - 1; i >= 0; i--)
        {
            bookmarks.remove(selectedRows[i]);
        }
        fireTableDataChanged();
    }

	public void swapRows(int index1, int index2)
	{
		ServerBookmark temp = (ServerBookmark)bookmarks.get(index1);
		bookmarks.set(index1, bookmarks.get(index2));
		bookmarks.set(index2, temp);
		// Fires an update over the whole row range rather than just the two swapped rows.
		fireTableRowsUpdated(0, getRowCount());
	}

	public void addBookmark(ServerBookmark bookmark)
    {
        bookmarks.add(bookmark);
        // After the add, the new row is the last one, at getRowCount() - 1.
        fireTableRowsInserted(getRowCount()-1, getRowCount()-1);
    }

    public ServerBookmark getBookmarkAt(int row)
    {
        return ((ServerBookmark)bookmarks.get(row));
    }

    public void fireRowUpdated(int row)
    {
        fireTableRowsUpdated(row, row);
    }

}
