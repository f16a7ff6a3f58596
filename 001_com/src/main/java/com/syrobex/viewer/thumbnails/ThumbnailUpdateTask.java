/*
 * Applies the view's pending image or image id, or its order selection when nothing is pending.
 */
package com.syrobex.viewer.thumbnails;

class ThumbnailUpdateTask implements Runnable {
	final ThumbnailsView view;

	ThumbnailUpdateTask(ThumbnailsView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.applySelection();
	}
}
