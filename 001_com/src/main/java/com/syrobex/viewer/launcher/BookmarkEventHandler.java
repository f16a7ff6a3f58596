/*
 * Reacts to bookmark-selection events sent to a BookmarkPanel by selecting that event's bookmark
 * in the panel's table. If the selection does not take, it reloads the stored list and tries once
 * more.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class BookmarkEventHandler implements EventListener {
    final BookmarkPanel panel;

    BookmarkEventHandler(final BookmarkPanel panel) {
        this.panel = panel;
    }

    @Override
    public void eventReceived(final EventObject eventObject) {
        if (!(eventObject instanceof BookmarkSelectedEvent)) {
            return;
        }
        final BookmarkSelectedEvent event = (BookmarkSelectedEvent) eventObject;
        this.panel.setSelectedBookmark(event.getBookmark());
        // A null or different selection means the table has no row matching the bookmark, so the
        // rows are rebuilt before a second attempt.
        if (this.panel.getSelectedBookmark() == null
                || !this.panel.getSelectedBookmark().equals(event.getBookmark())) {
            // Passing null adds nothing; the call only rereads the stored list, drops vendor web
            // entries and applies any pending automatic login.
            this.panel.refreshBookmarks(BookmarkUtilities.addBookmark((ServerBookmark) null));
            this.panel.setSelectedBookmark(event.getBookmark());
        }
    }
}
