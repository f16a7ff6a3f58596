/*
 * Turns the current image's acquisition date and time into one overlay line, formatted by the
 * overlay, with a fallback when the header lacks it.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Date;

/**
 * Acquisition time of the current image only.
 */
final class AcquisitionTimeOverlay extends OverlayTextElement {

    AcquisitionTimeOverlay(String name, int tag) {
        super(name, tag);
    }

    @Override
    public String getText(Overlay element, ImageDataset imageDataset, ImageId imageId, ImageDataset currentDataset,
            ImageId currentImageId) {
        // Only the current dataset and image are read; the other dataset and image passed in are
        // ignored.
        Date acquisitionDateTime = SeriesHeaderUtils.getAcquisitionDateTime(currentDataset.getSeriesHeader(), currentImageId);
        if (acquisitionDateTime != null) {
            return "Acq Time: " + element.formatTime(acquisitionDateTime);
        }
        return element.isLogicalModalityEnabled() ? "" : "Acq Time: -";
    }
}
