/*
 * Forwards main-frame layout events to the controller, but only events whose frame is the
 * controller's own frame, compared by identity.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Event.EventListener;

import Viewer.Event.MainframeLayoutEvent;

import java.util.EventObject;

class LayoutChangeListener implements EventListener {
    final ProtocolPreviewController controller;

    LayoutChangeListener(ProtocolPreviewController previewController) {
        controller = previewController;
    }

    @Override
    public void eventReceived(EventObject eventobject) {
        // The cast relies on this listener being registered only for MainframeLayoutEvent, as the
        // controller does; any other event type would throw ClassCastException.
        MainframeLayoutEvent event = (MainframeLayoutEvent) eventobject;
        if (event.getMainframe() != controller.frame) {
            return;
        } else {
            controller.onLayoutStatus(event.getLayout());
            return;
        }
    }
}
