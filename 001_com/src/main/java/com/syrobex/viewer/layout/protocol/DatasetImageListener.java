/*
 * Forwards image updates for one dataset's current image to BoundingBoxRefresher.onImageUpdated,
 * passing a flag that is true only for IMAGE_QUALITY_REACHED. Every other ImageDatasetListener
 * callback does nothing.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasetListener;
import Viewer.Imaging.Dataset.ImageUpdateCause;
import Viewer.Imaging.Dataset.ImageUpdateEvent;

import com.syrobex.lib.imaging.ImageId;

class DatasetImageListener implements ImageDatasetListener {
	final ImageDataset dataset;
	final BoundingBoxRefresher refresher;

	DatasetImageListener(BoundingBoxRefresher refresher, ImageDataset dataset) {
		this.refresher = refresher;
		this.dataset = dataset;
	}

	@Override
	public void onDatasetChanged() {
	}

	@Override
	public void onError(Throwable t) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onImageLoaded(ImageId imageId, boolean present) {
	}

	@Override
	public void onImageUpdated(ImageUpdateEvent event) {
		// The current image id is read when the event arrives, so updates for any other image are
		// ignored.
		if (!dataset.getImageId3().equals(event.getImageId())) {
			return;
		}

		boolean qualityReached = event.getAction() == ImageUpdateCause.IMAGE_QUALITY_REACHED;
		refresher.onImageUpdated(dataset, qualityReached);
	}
}
