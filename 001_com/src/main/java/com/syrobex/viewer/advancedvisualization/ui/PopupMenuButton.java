/*
 * Button that opens a popup menu beneath itself when pressed, through a PopupMouseAdapter
 * registered in the constructor. It has no margin and does not take focus when clicked.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

class PopupMenuButton extends JButton {

    public PopupMenuButton(String toolTipText, ImageIcon icon, JPopupMenu popupMenu) {
        super(icon);
        setEnabled(true);
        setMargin(new Insets(0, 0, 0, 0));
        setRequestFocusEnabled(false);
        setToolTipText(toolTipText);
        addMouseListener(new PopupMouseAdapter(this, popupMenu));
    }

    protected void showMenu(JPopupMenu popupMenu) {
        // The mouse listener still fires while the button is disabled, so this check keeps the
        // menu closed.
        if (!isEnabled()) {
            return;
        }
        // The menu opens just below the button, in the button's own coordinates.
        popupMenu.show(this, 0, getHeight());
    }
}
