/*
 * Passes the payload of each series change event to the thumbnail manager's refresh; every event
 * received must be a MelvaVoEvent, or the cast throws.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventListener;

import Viewer.Event.MelvaVoEvent;

import java.util.EventObject;

class SeriesChangeListener implements EventListener {
	final ThumbnailsView view;

	SeriesChangeListener(ThumbnailsView view) {
		this.view = view;
	}

	@Override
	public void eventReceived(EventObject event) {
		view.thumbnailList.refresh(((MelvaVoEvent) event).getPayload());
	}
}
