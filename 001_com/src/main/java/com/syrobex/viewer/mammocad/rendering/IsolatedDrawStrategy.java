/*
 * Wraps a draw strategy so that it paints on a copy of the Graphics2D. Stroke, colour or transform
 * changes made by the delegate do not carry over to later drawing on the caller's context.
 */
package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.lib.rendering.renderableobject.DrawStrategy;

import java.awt.Graphics2D;
import java.awt.Shape;

public class IsolatedDrawStrategy implements DrawStrategy
{
    private final DrawStrategy delegate;

    public static DrawStrategy wrap(DrawStrategy delegate)
    {
        return new IsolatedDrawStrategy(delegate);
    }

    private IsolatedDrawStrategy(DrawStrategy delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public void draw(Graphics2D g2d, Shape shape, double scaleFactor)
    {
        Graphics2D isolatedGraphics = (Graphics2D)g2d.create();
        delegate.draw(isolatedGraphics, shape, scaleFactor);
        // Releases the copy once the delegate is done; the caller's context is left as it was.
        isolatedGraphics.dispose();
    }
}
