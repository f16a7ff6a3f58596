/*
 * Treats each event as a StringEvent carrying a series UID and passes that UID to
 * BoundingBoxRefresher.refreshSeries. Any other event type throws ClassCastException.
 */
package com.syrobex.viewer.layout.protocol;

import GuiUtilities.Event.EventListener;

import Viewer.Event.StringEvent;

import java.util.EventObject;

class SeriesEventListener implements EventListener {
	final BoundingBoxRefresher refresher;

	SeriesEventListener(BoundingBoxRefresher refresher) {
		this.refresher = refresher;
	}

	@Override
	public void eventReceived(EventObject event) {
		StringEvent stringEvent = (StringEvent) event;
		refresher.refreshSeries(stringEvent.getString());
	}
}
