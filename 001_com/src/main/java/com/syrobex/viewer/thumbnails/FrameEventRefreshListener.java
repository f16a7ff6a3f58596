/*
 * Listens for frame events and answers every event, whatever it carries, by having the thumbnail
 * manager refresh all thumbnails.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class FrameEventRefreshListener implements EventListener {
	final ThumbnailManager model;

	FrameEventRefreshListener(final ThumbnailManager model) {
		this.model = model;
	}

	@Override
	public void eventReceived(final EventObject event) {
		model.refreshAll();
	}
}
