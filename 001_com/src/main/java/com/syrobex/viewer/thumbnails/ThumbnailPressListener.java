/*
 * On a mouse press on a thumbnail section, moves the thumbnail bar to the current study.
 */
package com.syrobex.viewer.thumbnails;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ThumbnailPressListener extends MouseAdapter {
    final ThumbnailSection section;

    ThumbnailPressListener(ThumbnailSection section) {
        this.section = section;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        section.thumbnailBar.jumpToCurrentStudy();
    }
}
