/*
 * Image dataset listener that reacts only to image updates: each update makes the
 * ProcessingSeriesLoader recheck its pending series, and every other callback is ignored.
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.ImageDatasetListener;
import Viewer.Imaging.Dataset.ImageUpdateEvent;

import com.syrobex.lib.imaging.ImageId;

class ImageUpdateListener implements ImageDatasetListener {

    final ProcessingSeriesLoader processor;

    ImageUpdateListener(ProcessingSeriesLoader processor) {
        this.processor = processor;
    }

    @Override
    public void onImageLoaded(ImageId imageId, boolean succeeded) {
        //nothing to do
    }

    @Override
    public void onImageUpdated(ImageUpdateEvent updateEvent) {
        // Rechecks every pending series, not only the one the event came from.
        this.processor.dispatchReadySeries();
    }

    @Override
    public void onComplete() {
        //nothing to do
    }

    @Override
    public void onError(Throwable failure) {
        //nothing to do
    }

    @Override
    public void onDatasetChanged() {
        //nothing to do
    }

}
