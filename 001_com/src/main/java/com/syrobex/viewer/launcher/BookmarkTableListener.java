/*
 * Saves the bookmarks through the frame on every table model change. It passes false, so the
 * temporary-location flag stays off while the table is being edited.
 */
package com.syrobex.viewer.launcher;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class BookmarkTableListener implements TableModelListener {
    final ServerBookmarkFrame frame;

    BookmarkTableListener(ServerBookmarkFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        frame.saveBookmarks(false);
    }
}
