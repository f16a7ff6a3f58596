package com.syrobex.lib.rendering.renderableobject;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Implementations of this interface allow RenderableObjects to draw the provided shape as they want.
 * 
 */
public interface DrawStrategy {
    /**
     * Draws geometric shape, in the strategy of the implementation's choice.
     * 
     * @param graphics
     *            Graphics2D to draw on
     * @param shape
     *            shape to draw, in screen coordinates
     * @param absoluteZoomFactor
     *            absolute value of the zoom (screen units per slice units)
     */
    public void draw(Graphics2D graphics, Shape shape, double absoluteZoomFactor);
}
