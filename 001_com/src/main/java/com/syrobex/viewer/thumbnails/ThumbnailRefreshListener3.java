package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

/**
 * Any event refreshes every thumbnail. The event's contents are ignored.
 */
class ThumbnailRefreshListener3 implements EventListener {
	final ThumbnailManager model;

	ThumbnailRefreshListener3(final ThumbnailManager model) {
		this.model = model;
	}

	@Override
	public void eventReceived(final EventObject event) {
		model.refreshAll();
	}
}
