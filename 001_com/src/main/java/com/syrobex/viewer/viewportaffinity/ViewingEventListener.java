/*
 * Turns image view state events into overlay change calls on the controller, passing the view's
 * dataset modality and the new overlay state.
 */
package com.syrobex.viewer.viewportaffinity;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewStateEvent;

import java.util.EventObject;

class ViewingEventListener implements EventListener {

    final ViewportAffinityController owner;

    ViewingEventListener(ViewportAffinityController owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject event) {
        ImageViewStateEvent viewState = (ImageViewStateEvent) event;
        // The cast relies on this listener being registered only for image view state events.
        owner.onOverlayChanged(owner.getModality(viewState.getImageView()), viewState.getState());
    }
}
