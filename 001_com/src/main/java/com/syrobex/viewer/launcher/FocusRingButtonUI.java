package com.syrobex.viewer.launcher;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * Draw the focus ring for the button. Try to draw it around the text but draw
 * around the icon if the button doesn't have any text.
 */
class FocusRingButtonUI extends MetalButtonUI {
    /**
     * Dash pattern {1} with no offset gives alternating one-pixel dots.
     */
    private static final BasicStroke focusStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND,
        0.0f, new float[] { 1}, 0);
    private static final int focusPadding = 2;

    /**
     * Draws the button's focus indicator as a dotted rectangle around the
     * button's text bounds, or around its icon bounds if there is no text.
     * 
     * @param g - the <code>Graphics</code> object used for painting
     * @param b - the button
     * @param viewRect - bounds of the button's view
     * @param textRect - bounds of the region allocated to displaying the
     *                 button's text
     * @param iconRect - bounds of the region allocated to displaying the
     *                 button's icon
     */
    @Override
    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
        // Text is padded 2 pixels on each side; the icon gets no padding and is used only when the
        // text area is empty.
        if (!drawFocusRect(g, b.getForeground().darker(), textRect, focusPadding)) {
            drawFocusRect(g, b.getForeground().darker(), iconRect, 0);
        }
    }

    /**
     * Returns false without drawing if the rectangle has zero width or height.
     */
    private boolean drawFocusRect(Graphics g, Color c, Rectangle rect, int padding) {
        if (rect.width != 0 && rect.height != 0) {
            // Draws on a copy so the stroke and color changes do not leak to the caller's
            // Graphics.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setStroke(focusStroke);
            g2.setColor(c);
            // Padding widens the rectangle only: for example, width 40 with padding 2 starts 2
            // pixels left and is 44 wide.
            g2.drawRect(rect.x - padding, rect.y, rect.width + 2 * padding, rect.height);
            g2.dispose();

            return true;
        } else {
            return false;
        }
    }
}
