/*
 * Applies its overlay only when the overlay's dataset has multiple positions, working that answer
 * out once per instance and reusing it.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesUtils;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.CharacterOverlay;

final class CachedDatasetFilter extends CharacterOverlay {
    private Boolean cached = null;

    CachedDatasetFilter(String label) {
        super(label);
    }

    @Override
    public boolean isApplicable(Overlay overlay) {
        if (cached == null) {
            ImageDataset dataset = overlay.getDataset();
            // The empty placeholder dataset returns false without caching, so the check runs again
            // on the next call.
            if (dataset == DatasetDefaults.getEmptyDataset()) {
                return false;
            }

            cached = SeriesUtils.hasMultiplePositions(dataset);
        }
        return cached;
    }

    @Override
    public String getLabel() {
        return null;
    }
}
