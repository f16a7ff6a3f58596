/*
 * Mouse listener that opens the button's popup as soon as the mouse is pressed, not when it is
 * released.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class PopupMouseAdapter extends MouseAdapter {
    
    private final PopupMenuButton popupMenuButton;

    private final JPopupMenu popupMenu;
    
    @Override
    public void mousePressed(MouseEvent e) {
        popupMenuButton.showMenu(popupMenu);
    }
}
