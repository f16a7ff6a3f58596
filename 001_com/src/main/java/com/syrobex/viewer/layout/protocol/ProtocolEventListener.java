/*
 * Forwards every received event to its owning step controller as an image view state event; an
 * event of any other type fails the cast.
 */
package com.syrobex.viewer.layout.protocol;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewStateEvent;

import java.util.EventObject;

class ProtocolEventListener implements EventListener {
    final DefaultStepController owner;

    ProtocolEventListener(DefaultStepController owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject eo) {
        owner.handleEvent((ImageViewStateEvent)eo);
    }
}
