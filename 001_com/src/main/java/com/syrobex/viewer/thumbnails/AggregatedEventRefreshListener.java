/*
 * Turns each batched aggregator notification into a full refresh of the controller's thumbnail
 * model, and skips it while no model is installed.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventAggregator.EventAggregatorListener;

class AggregatedEventRefreshListener implements EventAggregatorListener {

	final ThumbnailController controller;

	AggregatedEventRefreshListener(ThumbnailController controller) {
		this.controller = controller;
	}

	@Override
	public void eventReceived() {
		if (controller.thumbnailModel == null) {
			return;
		}
		controller.thumbnailModel.refreshAll();
	}
}
