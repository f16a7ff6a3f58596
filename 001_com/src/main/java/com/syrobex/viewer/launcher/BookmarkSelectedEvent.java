package com.syrobex.viewer.launcher;

import java.util.EventObject;

/**
 * Carries the bookmark selected when the bookmark frame closed; the source is always that frame.
 */
class BookmarkSelectedEvent extends EventObject {
    private final Bookmark2 bookmark;

    BookmarkSelectedEvent(ServerBookmarkFrame source, Bookmark2 bookmark) {
        super(source);
        this.bookmark = bookmark;
    }

    public Bookmark2 getBookmark() {
        return bookmark;
    }
}
