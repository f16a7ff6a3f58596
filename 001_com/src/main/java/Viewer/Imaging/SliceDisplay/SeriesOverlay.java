/*
 * Builds the series line from the overlay's series header: modality and number, then the dataset's
 * one-based index when its series has more than one frame, then a Super marker when the lock value
 * is true.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ConfigurableValue;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

final class SeriesOverlay extends OverlayDescriptor {
    SeriesOverlay(String name, String sortKey) {
        super(name, sortKey);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset baseDataset, ImageId baseImageId,
                          ImageDataset dataset, ImageId imageId) {
        SeriesHeader header = overlay.getSeriesHeader();
        if (header == null) {
            return "";
        }

        String seriesModality = header.getSeriesModality();
        String seriesNumber = header.getSeriesNumber();

        String s = "";
        if (dataset.getSeries().getNumberOfFrames() > 1) {
            // With dataset index 0 in a multi-frame series this adds " - 1", for example "Se: CT
            // #3 - 1".
            int i = dataset.getIndex() + 1;
            s = " - " + i;
        }

        String superText = isSuperSeries(overlay) ? " Super" : "";
        return "Se: " + seriesModality + " #" + seriesNumber + s + superText;
    }

    private boolean isSuperSeries(Overlay overlay) {
        // A missing lock value counts as not super; a value that is present is cast to Boolean.
        ConfigurableValue value = overlay.getValue(OverlayRegistry.lock);
        return value != null && (Boolean) value.getValue();
    }
}
