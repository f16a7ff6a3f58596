/*
 * Refreshes a toggle button's border through the panel on every change its model reports,
 * including rollover and press as well as selection, so the border always matches the selected
 * state.
 */
package com.syrobex.viewer.thumbnails.navigator;

import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ToggleStateListener implements ChangeListener {
    final JToggleButton button;
    final AbstractNavigatorPanel owner;

    ToggleStateListener(AbstractNavigatorPanel navigatorPanel, JToggleButton toggleButton) {
        owner = navigatorPanel;
        button = toggleButton;
    }

    @Override
    public void stateChanged(@SuppressWarnings("unused") ChangeEvent e) {
        owner.updateBorder(button);
    }
}
