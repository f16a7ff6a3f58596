/*
 * Forwards every ChangeEvent from an OrientationSelector toggle to that selector's
 * onSpecificChanged, ignoring the event's contents.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ToggleChangeListener implements ChangeListener {
    final OrientationSelector owner;

    ToggleChangeListener(OrientationSelector owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.onSpecificChanged();
    }
}
