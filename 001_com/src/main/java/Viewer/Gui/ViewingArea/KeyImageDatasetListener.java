/*
 * Listens to a key-image dataset for KeyImageSynchronizer and reacts only to image updates. Each
 * one is wrapped in an ImageUpdateRunnable and passed to EventQueueUtilities.invokeNowOrLater,
 * which leads to refreshImage. Load, change, completion and error callbacks are ignored.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Imaging.Dataset.ImageUpdateEvent;

import com.syrobex.lib.imaging.ImageId;

class KeyImageDatasetListener implements Viewer.Imaging.Dataset.ImageDatasetListener {
    final KeyImageSynchronizer controller;

    KeyImageDatasetListener(KeyImageSynchronizer controller) {
        this.controller = controller;
    }

    public void onImageLoaded(ImageId imageId, boolean loaded) {
    }

    public void onDatasetChanged() {
    }

    public void onImageUpdated(ImageUpdateEvent event) {
        EventQueueUtilities.invokeNowOrLater(new ImageUpdateRunnable(this, event));
    }

    public void onComplete() {
    }

    public void onError(Throwable error) {
    }
}
