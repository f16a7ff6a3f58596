/*
 * Handles the prior colour-coding refresh callback by calling refreshAll on every thumbnail strip
 * the controller currently holds.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Gui.Mainframe.ColourRefreshable;

class ThumbnailRepaintListener implements ColourRefreshable {

	final ThumbnailController controller;

	ThumbnailRepaintListener(ThumbnailController controller) {
		this.controller = controller;
	}

	@Override
	public void refresh() {
		for (ThumbnailsView thumbnail : controller.thumbnails) {
			thumbnail.refreshAll();
		}
	}
}
