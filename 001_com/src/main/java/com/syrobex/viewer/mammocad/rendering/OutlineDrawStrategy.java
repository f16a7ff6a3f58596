/*
 * Paints a shape as a solid black fill with a white outline drawn on top at stroke width 1.0; the
 * scale argument is ignored, so the outline width does not follow zoom.
 */
package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.lib.rendering.renderableobject.DrawStrategy;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class OutlineDrawStrategy implements DrawStrategy {
    private static final Color fillColor = Color.BLACK;
    private static final Color outlineColor = Color.WHITE;

    @Override
    public void draw(Graphics2D g2d, Shape shape, double scale) {
        g2d.setStroke(new BasicStroke(1.0f));
        g2d.setPaint(fillColor);
        // Filling before drawing keeps the fill from covering the outline.
        g2d.fill(shape);
        g2d.setPaint(outlineColor);
        g2d.draw(shape);
    }
}
