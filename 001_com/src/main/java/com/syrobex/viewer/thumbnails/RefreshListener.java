/*
 * Forces a full refresh of ThumbnailsView for every received event; the view registers this
 * listener for session PreferencesEvent.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class RefreshListener implements EventListener {
	final ThumbnailsView view;

	RefreshListener(ThumbnailsView view) {
		this.view = view;
	}

	@Override
	public void eventReceived(EventObject event) {
		view.refreshAll();
	}
}
