package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventAggregator.EventAggregatorListener;

class ThumbnailRefreshListener2 implements EventAggregatorListener {

	final ThumbnailController controller;

	ThumbnailRefreshListener2(ThumbnailController controller) {
		this.controller = controller;
	}

	/**
	 * Events that arrive while no work item is open are ignored, because the model is null then.
	 */
	@Override
	public void eventReceived() {
		if (controller.thumbnailModel == null) {
			return;
		}
		controller.thumbnailModel.refreshAll();
	}
}
