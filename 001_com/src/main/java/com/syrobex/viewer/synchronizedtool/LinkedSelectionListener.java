/*
 * Forwards each event of the tool's own event type to handleSelection, which replays it on the
 * linked views.
 */
package com.syrobex.viewer.synchronizedtool;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

final class LinkedSelectionListener implements EventListener {

    final SynchronizedTool owner;

    LinkedSelectionListener(SynchronizedTool owner) {
        this.owner = owner;
    }

    public void eventReceived(EventObject eventObject) {
        owner.handleSelection(eventObject);
    }
}
