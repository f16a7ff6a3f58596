/*
 * Mirrors the Ctrl key into the controller's bypass flag on each key event delivered to it.
 */
package com.syrobex.viewer.viewportaffinity;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

final class ControlKeyListener implements AWTEventListener {

    final ViewportAffinityController owner;

    ControlKeyListener(ViewportAffinityController owner) {
        this.owner = owner;
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        // The cast holds because the listener is registered only with the key event mask.
        owner.setBypassed(((KeyEvent) event).isControlDown());
    }
}
