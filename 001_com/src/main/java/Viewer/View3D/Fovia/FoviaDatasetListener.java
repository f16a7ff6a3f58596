/*
 * Relays events from a FoviaSourceDataset to the listeners of one FoviaDataset. Updates, errors
 * and completion are fired again on the dataset's dispatcher, while load and change notices are
 * dropped.
 */
package Viewer.View3D.Fovia;

import Viewer.Imaging.Dataset.ImageDatasetListener;
import Viewer.Imaging.Dataset.ImageUpdateEvent;

import com.syrobex.lib.imaging.ImageId;

class FoviaDatasetListener implements ImageDatasetListener {
	final FoviaDataset dataset;

	FoviaDatasetListener(FoviaDataset dataset) {
		this.dataset = dataset;
	}

	@Override
	public void onImageUpdated(ImageUpdateEvent evt) {
		// A fresh event is fired rather than the incoming one.
		dataset.getEventDispatcher().fireImageUpdated(new ImageUpdateEvent());
	}

	@Override
	public void onImageLoaded(ImageId loaded, boolean available) {
	}

	@Override
	public void onDatasetChanged() {
	}

	@Override
	public void onError(Throwable error) {
		dataset.getEventDispatcher().fireError(error);
	}

	@Override
	public void onComplete() {
		dataset.getEventDispatcher().fireComplete();
	}
}
