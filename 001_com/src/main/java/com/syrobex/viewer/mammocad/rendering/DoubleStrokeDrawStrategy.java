package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.lib.rendering.renderableobject.DrawStrategy;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * This class provides a draw strategy for a double-stroked shape. This means that a line will have an inner line colored
 * innerColor inset inside an outer line of color outerColor.
 */
public class DoubleStrokeDrawStrategy implements DrawStrategy {
    private final Color innerColor;
    private final Color outerColor;
    private final float innerWidth;
    private final float outerWidth;
    private final int endCap;
    private final int lineJoin;

    public DoubleStrokeDrawStrategy(Color innerColor, Color outerColor, float innerWidth, float outerWidth, int endCap,
            int lineJoin) {
        this.innerColor = innerColor;
        this.outerColor = outerColor;
        this.innerWidth = innerWidth;
        this.outerWidth = outerWidth;
        this.endCap = endCap;
        this.lineJoin = lineJoin;
    }

    @Override
    public void draw(Graphics2D context, Shape shape, double zoom) {
        // The wider outer stroke is drawn first so the inner stroke paints over its centre, which
        // leaves a border on each side. Both widths are multiplied by zoom, so they keep a
        // constant size on screen.
        context.setPaint(outerColor);
        context.setStroke(new BasicStroke(outerWidth * (float) zoom, endCap, lineJoin));
        context.draw(shape);

        context.setPaint(innerColor);
        context.setStroke(new BasicStroke(innerWidth * (float) zoom, endCap, lineJoin));
        context.draw(shape);
    }
}
