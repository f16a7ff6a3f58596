/*
 * After the bookmark frame has closed, saves the bookmarks with the temporary-location flag set.
 * It then publishes the selected row as a bookmark selection event.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseListener extends WindowAdapter {
    final ServerBookmarkFrame frame;

    FrameCloseListener(ServerBookmarkFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void windowClosed(WindowEvent e) {
        frame.saveBookmarks(true);
        frame.fireBookmarkSelected();
    }
}
