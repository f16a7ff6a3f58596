/*
 * Highlights a button under the mouse by making it opaque, so its background is painted. Disabled
 * buttons are not highlighted on entry, but leaving always clears the highlight. The parent is
 * repainted after each change.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

final class HoverHighlightListener extends MouseAdapter {

    final AbstractButton button;

    HoverHighlightListener(AbstractButton button) {
        this.button = button;
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        if (button.isEnabled()) {
            button.setOpaque(true);
            button.getParent().repaint();
        }
    }

    @Override
    public void mouseExited(MouseEvent event) {
        button.setOpaque(false);
        button.getParent().repaint();
    }
}
