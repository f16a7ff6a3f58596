/*
 * Draws a separator as a single line in the component's foreground colour.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalSeparatorUI;

class SeparatorUI extends MetalSeparatorUI
{
    final SeparatorComponent owner;

    SeparatorUI(SeparatorComponent separatorComponent)
    {
        owner = separatorComponent;
    }

    @Override
    public Dimension getPreferredSize(JComponent c)
    {
        // Asks for 8 pixels of height and no width, so the line at y 4 sits in the middle and the
        // width comes from the layout.
        return new Dimension(0, 8);
    }

    @Override
    public void paint(Graphics g, JComponent c)
    {
        Dimension dim = c.getSize();
        g.setColor(c.getForeground());
        g.drawLine(0, 4, dim.width, 4);
    }
}
