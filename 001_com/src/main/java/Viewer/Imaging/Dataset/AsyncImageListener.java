/*
 * Bridges dataset events back to a SeriesImageTracker: only image updates act, each handed to
 * EventQueueUtilities.invokeNowOrLater as an ImageUpdateTask that removes that image from the
 * tracker for this dataset.
 */
package Viewer.Imaging.Dataset;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.imaging.ImageId;

class AsyncImageListener implements ImageDatasetListener {
	final ImageDataset series;
	final SeriesImageTracker owner;
	
	AsyncImageListener(SeriesImageTracker owner, ImageDataset series) {
	    this.owner = owner;
	    this.series = series;
	}

	@Override
	public void onImageUpdated(ImageUpdateEvent event) {
	    ImageId imageId = event.getImageId();
    	// The task reads owner and series from this listener when it runs.
    	EventQueueUtilities.invokeNowOrLater(new ImageUpdateTask(this, imageId));
	}

	/**
	 * Loaded, error, change and completion events are all ignored.
	 */
	@Override
	public void onImageLoaded(ImageId imageId, boolean valid) {
	}

	@Override
	public void onError(Throwable error) {
	}
	
	@Override
	public void onDatasetChanged() {
	}
	
	@Override
	public void onComplete() {
	}
}
