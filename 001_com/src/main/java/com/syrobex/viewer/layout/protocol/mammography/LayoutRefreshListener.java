/*
 * Forwards every event it receives to the owning protocol's onLayoutChanged without looking at the
 * event object.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class LayoutRefreshListener implements EventListener {

    final MammographyLayoutProtocol owner;

    LayoutRefreshListener(MammographyLayoutProtocol owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject event) {
        owner.onLayoutChanged();
    }
}
