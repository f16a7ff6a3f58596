/*
 * Paints a bumped drag handle that fills the panel, less a 2-pixel margin and the insets. It uses
 * the target component's background and Metal theme colors, with a darker shadow when the owning
 * header is current.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.DragHandle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.metal.MetalLookAndFeel;

/** Panel that paints a drag handle. */
class DragHandlePanel extends JPanel {

    DragHandlePanel(StudyHeaderPanel inStudyHeaderPanel, JComponent inTarget) {
        this.owner = inStudyHeaderPanel;
        this.target = inTarget;
    }

    private static final int GAP = 2;

    final JComponent target;
    final StudyHeaderPanel owner;

    @Override
    protected void paintComponent(Graphics g) {
        // Cleared on every paint so super.paintComponent leaves the background unfilled and the
        // handle draws over whatever lies beneath.
        setOpaque(false);

        super.paintComponent(g);

        Color bg = target.getBackground();
        Dimension size = getSize();

        size.width -= GAP * 2;
        size.height -= GAP * 2;

        // Example: a 40x20 panel with no insets gives a 36x16 bump area drawn from (2,2); insets
        // shrink the area further and push the origin by the left and top insets.
        int gap = GAP;
        int gapY = GAP;
        Insets insets = getInsets();
        if (insets != null) {
            size.width -= insets.left + insets.right;
            size.height -= insets.top + insets.bottom;
            gap += insets.left;
            gapY += insets.top;
        }

        Color hi = MetalLookAndFeel.getControlHighlight().brighter().brighter();
        Color lo = MetalLookAndFeel.getControlDarkShadow().brighter();

        if (owner.current) {
            lo = MetalLookAndFeel.getControlDarkShadow();
        }

        DragHandle dragHandle = new DragHandle(10, 10, hi, lo, bg);

        dragHandle.setBumpArea(size);
        dragHandle.paintIcon(this, g, gap, gapY);
    }
}
