/*
 * Panel that hands painting and tooltip text to its ImageThumbnailHolder and places the tooltip
 * directly below itself.
 */
package com.syrobex.viewer.thumbnails;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class ImageThumbnailPanel extends JPanel {

    final ImageThumbnailHolder owner;

    ImageThumbnailPanel(ImageThumbnailHolder owner) {
        this.owner = owner;
    }

    @Override
    public void paintComponent(Graphics g) {
        // Painting is inset by one pixel on each side, so a 100x80 panel paints into (1,1,98,78).
        // A panel 2 pixels or less in either dimension gets an empty area and is skipped.
        Rectangle paintBounds = getPanelBounds();
        if (paintBounds.getWidth() <= 0 || paintBounds.getHeight() <= 0) {
            return;
        }
        owner.paint((Graphics2D) g, paintBounds);
    }

    private Rectangle getPanelBounds() {
        return new Rectangle(1, 1, getWidth() - 2, getHeight() - 2);
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        return owner.getTooltipHtml();
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        // Anchors the tooltip at the panel's bottom-left corner instead of at the mouse position.
        return new Point(0, getSize().height);
    }

}
