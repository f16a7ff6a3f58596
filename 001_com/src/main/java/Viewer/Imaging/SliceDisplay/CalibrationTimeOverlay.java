/*
 * Builds the time-of-last-detector-calibration line, and shows a time only when the registry
 * confirms that the header carries a calibration time and a date-time was read.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Date;

final class CalibrationTimeOverlay extends OverlayTextElement {
    CalibrationTimeOverlay(String label, int code) {
        super(label, code);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset baseDataset, ImageId baseImageId,
                          ImageDataset dataset, ImageId imageId) {
        SeriesHeader header = dataset.getSeriesHeader();
        Date calendar = SeriesHeaderUtils.getDetectorLastCalibrationDateTime(header, imageId);

        // A date-time alone is not enough: if the registry check fails, the placeholder branch
        // runs even though a date was found.
        if (OverlayRegistry.hasDetectorCalibrationTime(imageId, header) && calendar != null) {
            return "Time of Last Detector Calibration: " + overlay.formatTime(calendar);
        } else {
            if (overlay.isLogicalModalityEnabled()) {
                return "";
            } else {
                return "Time of Last Detector Calibration: -";
            }
        }
    }
}
