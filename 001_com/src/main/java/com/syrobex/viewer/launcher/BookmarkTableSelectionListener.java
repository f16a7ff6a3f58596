/*
 * On every selection change in the bookmark table, starts editing the selected row. When the
 * selection is a ServerBookmark with both username and password, it copies them into the login
 * form's fields and closes the username popup.
 */
package com.syrobex.viewer.launcher;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class BookmarkTableSelectionListener implements ListSelectionListener {
    final BookmarkPanel panel;

    BookmarkTableSelectionListener(final BookmarkPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(final ListSelectionEvent e) {
        this.panel.bookmarkTable.editSelectedRow();
        final Object selectedItem = this.panel.getSelectedBookmark();
        if (selectedItem instanceof ServerBookmark) {
            final ServerBookmark bookmark = (ServerBookmark) selectedItem;
            // Bookmarks missing either value leave the login form untouched.
            if (bookmark.hasCredentials()) {
                this.panel.loginForm.getUserNameBox().setText(bookmark.getUsername());
                this.panel.loginForm.getPasswordField().setText(bookmark.getPassword());
                this.panel.loginForm.getUserNameBox().hidePopup();
            }
        }
    }
}
