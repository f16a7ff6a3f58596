/*
 * Opens the header's settings menu when the header label is clicked.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Supplier;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class HeaderPopupListener extends MouseAdapter {
    final CollapsibleHeaderPanel panel;
    final Supplier menuSupplier;

    HeaderPopupListener(CollapsibleHeaderPanel panel, Supplier menuSupplier) {
        this.panel = panel;
        this.menuSupplier = menuSupplier;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The menu is fetched from the supplier on every click. The supplier must return a
        // JPopupMenu, or this cast throws ClassCastException.
        JPopupMenu menu = (JPopupMenu) menuSupplier.get();
        // The coordinates are relative to the clicked label. Using the panel's width and y places
        // the menu against the strip's right edge.
        menu.show((Component) e.getSource(), panel.getWidth(), panel.getY());
    }
}
