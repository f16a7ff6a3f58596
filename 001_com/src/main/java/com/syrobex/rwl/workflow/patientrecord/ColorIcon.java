/*
 * An icon painted as a solid 16 by 16 square of one color, which PriorityListCellRenderer shows
 * beside each priority.
 */
package com.syrobex.rwl.workflow.patientrecord;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

class ColorIcon
        implements Icon {

    final Color color;

    ColorIcon(final Color color) {
        this.color = color;
    }

    @Override
    public int getIconHeight() {
        return 16;
    }

    @Override
    public int getIconWidth() {
        return 16;
    }

    @Override
    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        // Paints on a copy of the graphics context and then disposes it, so the caller's context
        // keeps its color.
        final Graphics2D g2 = (Graphics2D) g.create();

        g2.setColor(color);
        g2.fillRect(x, y, getIconWidth(), getIconHeight());

        g2.dispose();
    }
}
