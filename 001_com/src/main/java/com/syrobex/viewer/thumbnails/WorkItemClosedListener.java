/*
 * On a work item close, drops the controller's model, resets its timeline to empty, disposes every
 * strip, swaps in an empty content view and hides the thumbnail panel.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventListener;

import MelvaVo.ChronologyMap;

import java.util.EventObject;

class WorkItemClosedListener implements EventListener {

	final ThumbnailController controller;

	WorkItemClosedListener(ThumbnailController controller) {
		this.controller = controller;
	}

	@Override
	public void eventReceived(EventObject event) {
		controller.thumbnailModel = null;
		controller.timeline = ChronologyMap.EMPTY;
		controller.clearThumbnails();

		controller.taskQueue.setDelegate(new EmptyStudiesView(controller));
		controller.thumbnailPanel.setVisible(false);
	}
}
