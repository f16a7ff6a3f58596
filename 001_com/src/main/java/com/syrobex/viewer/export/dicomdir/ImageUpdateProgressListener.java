/*
 * Reports the loading of a SeriesDownloader's image dataset. Each image update moves the progress
 * meter to the dataset's load progress, and an error is stored in the owner's error field. The
 * other dataset callbacks do nothing.
 */
package com.syrobex.viewer.export.dicomdir;

import Viewer.Imaging.Dataset.ImageDatasetListener;
import Viewer.Imaging.Dataset.ImageUpdateEvent;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.ImageId;

class ImageUpdateProgressListener
        implements ImageDatasetListener {
    final ProgressMeter progressMeter;
    final SeriesDownloader owner;

    ImageUpdateProgressListener(SeriesDownloader owner, ProgressMeter progressMeter) {
        this.owner = owner;
        this.progressMeter = progressMeter;
    }

    @Override
    public void onDatasetChanged() {
    }

    @Override
    public void onImageLoaded(ImageId imageId, boolean succeeded) {
    }

    @Override
    public void onImageUpdated(ImageUpdateEvent event) {
        // Passes the dataset's overall load progress, not an increment for this one image.
        progressMeter.advanceMeter(owner.dataset.getLoadProgress());
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable error) {
        owner.error = error;
    }
}
