/*
 * Draws a solid colour swatch of a fixed size with a one-pixel black frame. A black rectangle
 * fills the icon's whole bounds, and the fill colour is then painted one pixel inside it.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

final class ColorSwatchIcon implements Icon {
    final int height;
    final int width;
    final Color fillColor;

    /**
     * Takes height before width, which is the reverse of the usual order; callers must pass the
     * arguments in this order.
     */
    ColorSwatchIcon(int height, int width, Color fillColor) {
        this.height = height;
        this.width = width;
        this.fillColor = fillColor;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Draws on a copy of the graphics context and disposes of it, so colour changes never
        // reach the caller's context.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(Color.BLACK);
        g2.fillRect(x, y, getIconWidth(), getIconHeight());

        g2.setColor(fillColor);
        // With a width or height of 2 or less, the inner size is zero or negative and nothing is
        // filled, so the icon stays black.
        g2.fillRect(x + 1, y + 1, getIconWidth() - 2, getIconHeight() - 2);
        g2.dispose();
    }
}
