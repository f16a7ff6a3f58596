/*
 * Opens the header's popup menu on a left-button click; the header attaches this listener only
 * while collapsed, so clicks reach it only then.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class HeaderClickListener extends MouseAdapter {
    final StudiesListHeader owner;

    HeaderClickListener(StudiesListHeader owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (SwingUtilities.isLeftMouseButton(event)) {
            owner.showPopupMenu();
        }
    }
}
