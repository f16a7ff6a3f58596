/*
 * Forwards bookmark-list changes from the preference store to its BookmarkPanel, which rebuilds
 * its table rows from the new list.
 */
package com.syrobex.viewer.launcher;

import java.util.List;

class BookmarkListAdapter implements BookmarkListListener {
    final BookmarkPanel panel;

    BookmarkListAdapter(final BookmarkPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onBookmarksChanged(final List bookmarks) {
        this.panel.refreshBookmarks(bookmarks);
    }
}
