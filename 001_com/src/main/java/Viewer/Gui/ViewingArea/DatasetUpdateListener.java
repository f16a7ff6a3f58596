/*
 * Relays image dataset notifications to a SliceScrollPanel. Updates and waited-for image loads
 * trigger a slider refresh, while errors, dataset changes and completion are ignored.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageDatasetListener;
import Viewer.Imaging.Dataset.ImageUpdateEvent;

import com.syrobex.lib.imaging.ImageId;

class DatasetUpdateListener implements ImageDatasetListener {

    final SliceScrollPanel panel;

    DatasetUpdateListener(SliceScrollPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onImageUpdated(ImageUpdateEvent update) {
        panel.refreshSlider();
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

    @Override
    public void onImageLoaded(ImageId imageId, boolean wait) {
        // Loads reported with wait false return without refreshing the slider.
        if (!wait) {
            return;
        }
        panel.refreshSlider();
    }
}
