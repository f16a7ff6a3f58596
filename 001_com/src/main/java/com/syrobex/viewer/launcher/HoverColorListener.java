/*
 * Mouse listener that sets a component's foreground to the hover colour when the pointer enters
 * and back to the normal colour when it leaves. The constructor takes hover before normal, the
 * reverse of LoginComponents.createHoverListener.
 */
package com.syrobex.viewer.launcher;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

final class HoverColorListener extends MouseAdapter {
    final JComponent target;
    final Color hoverColor;
    final Color normalColor;

    HoverColorListener(JComponent target, Color hover, Color normal) {
        super();
        this.target = target;
        this.hoverColor = hover;
        this.normalColor = normal;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        target.setForeground(hoverColor);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        target.setForeground(normalColor);
    }
}
