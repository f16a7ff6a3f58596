package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventListener;

import Viewer.Event.SessionEvent;

import java.util.EventObject;

class StudyEventListener implements EventListener {
	final ThumbnailController view;

	StudyEventListener(ThumbnailController view) {
		this.view = view;
	}

	@Override
	public void eventReceived(EventObject event) {
		SessionEvent appEvent = (SessionEvent) event;
		// The session event's payload, the applied timeline, goes to the controller.
		view.onTimelineChanged(appEvent.getPayload());
	}
}
