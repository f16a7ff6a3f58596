/*
 * Listens for string events and, when the strategy holds a deferred wrapper state whose series UID
 * equals the event string, asks the strategy to lay that series out again.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import GuiUtilities.Event.EventListener;

import Viewer.Event.StringEvent;

import java.util.EventObject;

class ModeChangeListener implements EventListener {
    final MprLayoutStrategy owner;

    ModeChangeListener(MprLayoutStrategy owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject e) {
        if (!(owner.state instanceof MprModeStateWrapper)) {
            return;
        }
        MprModeStateWrapper wrapper = (MprModeStateWrapper) owner.state;
        if (!((StringEvent) e).getString().equals(wrapper.getSessionModel().getSeriesInstanceUid())) {
            return;
        }

        owner.restoreMode(wrapper);
    }
}
