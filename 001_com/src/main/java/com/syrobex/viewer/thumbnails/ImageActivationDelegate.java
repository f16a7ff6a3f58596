/*
 * Acts as the popup menu's activation handler and sends each activated study to
 * ThumbnailsView.selectAndShow.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

class ImageActivationDelegate implements ImageActivationHandler {
	final ThumbnailsView view;

	ImageActivationDelegate(ThumbnailsView view) {
		this.view = view;
	}

	@Override
	public void activate(Study2 image) {
		view.selectAndShow(image);
	}
}
