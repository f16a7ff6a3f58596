/*
 * Builds the date-of-last-detector-calibration line for one image from its series header, and lets
 * the overlay choose the date format.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Date;

final class CalibrationDateOverlay extends OverlayTextElement {
    CalibrationDateOverlay(String label, int code) {
        super(label, code);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset baseDataset, ImageId baseImageId,
                          ImageDataset dataset, ImageId imageId) {
        SeriesHeader header = dataset.getSeriesHeader();
        Date calendar = SeriesHeaderUtils.getDetectorLastCalibrationDateTime(header, imageId);

        if (calendar != null) {
            return "Date of Last Detector Calibration: " + overlay.formatDate(calendar);
        } else {
            // With no calibration date-time, the line is empty under logical-modality mode and
            // otherwise shows a dash placeholder.
            if (overlay.isLogicalModalityEnabled()) {
                return "";
            } else {
                return "Date of Last Detector Calibration: -";
            }
        }
    }
}
