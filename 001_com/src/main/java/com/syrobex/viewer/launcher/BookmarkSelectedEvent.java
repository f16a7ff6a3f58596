/*
 * Event carrying the bookmark chosen in the bookmark frame, with the frame as its source and the
 * bookmark as its payload.
 */
package com.syrobex.viewer.launcher;

import java.util.EventObject;

class BookmarkSelectedEvent extends EventObject {
    private final ServerBookmark bookmark;

    BookmarkSelectedEvent(ServerBookmarkFrame source, ServerBookmark bookmark) {
        super(source);
        this.bookmark = bookmark;
    }

    public ServerBookmark getBookmark() {
        return bookmark;
    }
}
