/*
 * Listener that empties its renderer's overlayOwners map on every event it receives, so ownership
 * is rebuilt by later applicability checks.
 */
package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class ViewportClearListener implements EventListener
{
	final ViewportOverlayRenderer owner;

	ViewportClearListener( ViewportOverlayRenderer owner )
    {
        this.owner = owner;
    }

    @Override
    public void eventReceived( EventObject event )
    {
        owner.overlayOwners.clear();
    }
}
