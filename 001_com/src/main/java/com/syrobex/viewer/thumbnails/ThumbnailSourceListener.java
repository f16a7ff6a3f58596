/*
 * When the patient model for the watched order changes, stores it on the view and refreshes the
 * images without forcing a reload.
 */
package com.syrobex.viewer.thumbnails;

class ThumbnailSourceListener implements ThumbnailModelListener {
	final ThumbnailsView view;

	ThumbnailSourceListener(ThumbnailsView view) {
		this.view = view;
	}

	@Override
	public void onModelChanged(ThumbnailPatientModel model) {
		view.imageList = model;
		view.refreshImages(false);
	}
}
