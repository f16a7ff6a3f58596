/*
 * Panel for a ThumbnailItem: paints its bounds black, then asks the owner's painter to draw a
 * placeholder for the owner's series key at the panel's size.
 */
package com.syrobex.viewer.thumbnails;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

class ThumbnailCanvas extends JPanel {
    final ThumbnailItem owner;

    ThumbnailCanvas(ThumbnailItem owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void paintComponent(Graphics graphics) {
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.setColor(Color.BLACK);
        g2d.fill(getBounds());

        owner.renderer.paintPlaceholder(g2d, getSize(), owner.seriesKey);
    }
}
