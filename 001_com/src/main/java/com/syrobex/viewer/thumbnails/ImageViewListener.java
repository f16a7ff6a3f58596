/*
 * Filters image-view events and passes the context of each accepted image view to
 * ThumbnailsView.onImageSelected.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

class ImageViewListener implements EventListener {
	final ThumbnailsView view;

	ImageViewListener(ThumbnailsView view) {
		this.view = view;
	}

	@Override
	public void eventReceived(EventObject event) {
		ImageViewHashEvent viewEvent = (ImageViewHashEvent) event;

		// Drops the event when the view is inactive, or when the view is synced and the image view
		// is on another screen.
		if (!view.acceptsImageEvent(viewEvent)) {
			return;
		}

		ImageView imageView = viewEvent.getImageView();

		// The event is also ignored while availability is unselected or the slice display is
		// hidden.
		if (!view.availability.isSelected() || !imageView.getSliceDisplay().isVisible()) {
			return;
		}

		view.onImageSelected(imageView.getContext());
	}
}
