package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

/**
 * Resets the presentation state manager when an event is received.
 */
class PresentationRefreshListener implements EventListener {

    final PresentationStateManager owner;

    PresentationRefreshListener(PresentationStateManager owner) {
        this.owner = owner;
    }

    /**
     * Every event resets the manager, whatever its type or content.
     */
    @Override
    public void eventReceived(EventObject object) {
        owner.reset();
    }
}
