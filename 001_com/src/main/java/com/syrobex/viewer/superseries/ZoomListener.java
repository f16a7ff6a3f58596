/*
 * Sets the owner's suppressRefresh while a layout zoom is in progress and clears it once the
 * LayoutZoomEvent reports done.
 */
package com.syrobex.viewer.superseries;

import GuiUtilities.Event.EventListener;

import Viewer.Event.LayoutZoomEvent;

import java.util.EventObject;

class ZoomListener implements EventListener {

    final SuperSeriesFrameState owner;

    ZoomListener(SuperSeriesFrameState owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject event) {
        // The cast holds because the owner registers this listener only for LayoutZoomEvent.
        owner.suppressRefresh = !((LayoutZoomEvent) event).isDone();
    }
}
