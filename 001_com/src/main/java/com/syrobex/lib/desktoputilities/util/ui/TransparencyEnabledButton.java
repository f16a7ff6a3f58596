package com.syrobex.lib.desktoputilities.util.ui;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button that paints a translucent background colour itself, so the parent shows through it;
 * Swing's opaque painting would otherwise leave artefacts behind a colour with alpha.
 */
public class TransparencyEnabledButton extends JButton {

    private static final long serialVersionUID = 1L;

    public TransparencyEnabledButton(Action action) {
        super(action);
        setOpaque(false);
        setContentAreaFilled(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (getBackground() != null && getBackground().getAlpha() > 0) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paintComponent(g);
    }
}
