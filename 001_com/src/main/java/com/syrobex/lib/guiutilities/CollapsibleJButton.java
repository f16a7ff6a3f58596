/*
 * A button that shrinks to an icon-only view when squeezed: its minimum width is just the icon
 * plus insets, and its Metal-based UI hides the text whenever the current width is below the
 * preferred width. The UI is reinstalled on every updateUI, so look-and-feel changes keep this
 * behavior.
 */
package com.syrobex.lib.guiutilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.metal.MetalButtonUI;

public class CollapsibleJButton extends JButton {

    private static final int INSET = 5;

    public CollapsibleJButton(Action action) {
        super(action);

        setBorder(new EmptyBorder(INSET, INSET, INSET, INSET));
    }

    @Override
    public void updateUI() {
        setUI(new CollapsibleButtonMetalUI());
    }

    @Override
    public Dimension getMinimumSize() {
        if (getIcon() == null) {
            return super.getMinimumSize();
        }
        // Example: 5-pixel insets and a 16-pixel icon give a minimum width of 26, letting layouts
        // shrink the button below its text width.
        return new Dimension(getInsets().left + getInsets().right + getIcon().getIconWidth(),
                super.getMinimumSize().height);
    }

    static class CollapsibleButtonMetalUI extends MetalButtonUI {

        @Override
        protected Color getSelectColor() {
            return UIManager.getColor("TabbedPane.selected").darker();
        }

        @Override
        protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
            if (isSquashed(c)) {
                // Shifts the icon right by the width of two dots while the text is hidden.
                iconRect.x += g.getFontMetrics().stringWidth("..");
            }
            super.paintIcon(g, c, iconRect);
        }

        @Override
        protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
            if (isSquashed(b)) {
                return;
            }
            super.paintText(g, b, textRect, text);
        }

        private static boolean isSquashed(JComponent c) {
            return c.getSize().width < c.getPreferredSize().width;
        }

    }
}
