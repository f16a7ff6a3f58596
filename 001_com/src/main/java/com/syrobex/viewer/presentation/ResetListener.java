package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

/**
 * Saves and registers the presentations again when an event is received.
 */
class ResetListener implements EventListener {

    final PresentationStateManager owner;

    ResetListener(PresentationStateManager owner) {
        this.owner = owner;
    }

    /**
     * Autosave runs before registering again, so pending changes are saved before the registration
     * is refreshed.
     */
    @Override
    public void eventReceived(EventObject object) {
        owner.autoSave();
        owner.register();
    }
}
