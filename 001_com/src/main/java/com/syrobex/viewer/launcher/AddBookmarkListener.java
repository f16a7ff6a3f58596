/*
 * Handles the add action of the bookmark frame. It opens the new-bookmark dialog with the frame's
 * shared URL validator and appends the result to the frame's table.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddBookmarkListener implements ActionListener {
    final ServerBookmarkFrame frame;

    AddBookmarkListener(ServerBookmarkFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ServerBookmark bookmark = BookmarkDialog.showNewBookmarkDialog(frame, ServerBookmarkFrame.URL_VALIDATOR);
        // A null result from the dialog leaves the table unchanged.
        if (bookmark == null) {
            return;
        }
        frame.addBookmark(bookmark);
    }
}
