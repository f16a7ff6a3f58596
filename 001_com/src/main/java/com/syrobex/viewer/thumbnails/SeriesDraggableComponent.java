/*
 * Drag source adapter for one thumbnail. The dragged component is the holder's panel, the drag
 * image is an off-screen render of that panel at its current size, and the transferred model is
 * the holder's image id.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Image.RenderingUtilities;

import com.syrobex.lib.guiutilities.dnd.DraggableComponent;

import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

final class SeriesDraggableComponent implements DraggableComponent {

    final ThumbnailHolder thumbnail;

    SeriesDraggableComponent(ThumbnailHolder thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public JComponent getComponent() {
        return thumbnail.getComponent();
    }

    @Override
    public BufferedImage getDragImage(Point dragOrigin) {
        // The drag origin is not used; the whole panel is rendered, whatever point the drag
        // started from.
        return RenderingUtilities.renderOffScreen(thumbnail.getComponent(), thumbnail.getComponent().getWidth(),
                thumbnail.getComponent().getHeight());
    }

    @Override
    public Object getModel() {
        return thumbnail.getImageId();
    }

}
