/*
 * Hides the filter control panel on a key or mouse press whose source component the ancestor
 * lookup cannot place inside a FilterControlPanel.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import GuiUtilities.Util.ComponentUtilities;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class OutsideClickListener implements AWTEventListener {

    final FilterControlPanel panel;

    OutsideClickListener(FilterControlPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void eventDispatched(AWTEvent aWTEvent) {
        // Only component sources can be walked up the hierarchy, so any other source is ignored.
        if (!(aWTEvent.getSource() instanceof Component)) {
            return;
        }
        // only key presses and mouse presses outside the panel hide it
        if ((aWTEvent.getID() != KeyEvent.KEY_PRESSED) && (aWTEvent.getID() != MouseEvent.MOUSE_PRESSED)) {
            return;
        }
        Component selfOrParent = ComponentUtilities.getAncestorOfClass((Component) aWTEvent.getSource(),
                FilterControlPanel.class);
        // With no panel ancestor the press counts as outside, so the panel hides itself, and
        // hiding also unregisters this listener.
        if (selfOrParent == null) {
            panel.hidePanel();
        }
    }
}
