/*
 * On a preferences event, refreshes the owner tool's buttons for the frame's active series view.
 */
package com.syrobex.viewer.synchronizedtool;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class LayoutChangeListener implements EventListener {

    final SynchronizedTool owner;

    LayoutChangeListener(SynchronizedTool owner) {
        this.owner = owner;
    }

    public void eventReceived(EventObject eventObject) {
        owner.updateForView(owner.getFrame().getActiveImageSet());
    }
}
