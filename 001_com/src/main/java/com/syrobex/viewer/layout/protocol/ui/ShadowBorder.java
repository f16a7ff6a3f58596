/*
 * Border that paints a solid shadow strip along the bottom and right edges and reserves room for
 * it only there.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class ShadowBorder implements Border
{
    private final Color shadowColor;

    private final int shadowOffset;

    public ShadowBorder(Color shadowColor, int offset)
    {
        this.shadowColor = shadowColor;
        // The inset is one more than the offset asked for; for example, offset 3 gives 4 pixels at
        // the bottom and right.
        shadowOffset = offset + 1;
    }

    @Override
    public Insets getBorderInsets(Component c)
    {
        return new Insets(0, 0, shadowOffset, shadowOffset);
    }

    @Override
    public boolean isBorderOpaque()
    {
        return false;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        Color prevColor = g.getColor();
        // The shadow strips start 5 percent of the width in from the left and top; for example,
        // width 200 gives 10.
        int offset = width * 5 / 100;
        g.translate(x, y);
        g.setColor(shadowColor);
        g.fillRect(offset, height - shadowOffset + 1, width, shadowOffset + 1);
        g.fillRect(width - shadowOffset + 1, offset, width - shadowOffset + 1, height - shadowOffset);
        // Translation and colour are restored so later painting with g is unaffected.
        g.translate(-x, -y);
        g.setColor(prevColor);
    }
}
