/*
 * Clears the preview panel's content whenever a subscribed event arrives, ignoring the event's
 * payload; the controller registers it for workflow visibility events.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class ClearEventListener implements EventListener {
    final ProtocolPreviewController controller;

    ClearEventListener(ProtocolPreviewController previewController) {
        controller = previewController;
    }

    @Override
    public void eventReceived(EventObject eventobject) {
        controller.panel.clearContent();
    }
}
