/*
 * Adapts an ImageDataset to FrameSource, so callers get its slice-display ImageStack through the
 * shared interface.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

final class DatasetProvider implements FrameSource {

    final ImageDataset dataset;

    DatasetProvider(final ImageDataset imageDataset) {
        dataset = imageDataset;
    }

    @Override
    public ImageStack getFrame() {
        return this.dataset.getSliceDisplay();
    }

}
