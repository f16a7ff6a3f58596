/*
 * Mouse handler that turns a left-button press on a thumbnail into an ImageIdEvent carrying that
 * thumbnail's image id.
 */
package com.syrobex.viewer.thumbnails;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ThumbnailMouseHandler extends MouseAdapter {

    final ImageThumbnailHolder owner;

    ThumbnailMouseHandler(ImageThumbnailHolder owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        // Every holder subscribed to the dispatcher receives this event, including this one, which
        // then flashes its highlight border.
        owner.eventDispatcher.fireEvent(new ImageIdEvent(owner.getImageId()));
    }

}
