/*
 * Clears the shared overlay affinity state whenever the frame publishes a preferences event.
 */
package com.syrobex.viewer.viewportaffinity;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class OverlayRefreshListener implements EventListener {

    final ViewportAffinityController owner;

    OverlayRefreshListener(ViewportAffinityController owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject event) {
        // This listener is registered only for preferences events.
        owner.overlayManager.clear();
    }
}
