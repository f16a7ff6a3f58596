/*
 * Puts the date of the last detector calibration and, when the header has one, its time into a
 * single overlay line, reading both from the shown dataset's series header.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Date;

final class DetectorCalibrationOverlay extends OverlayDescriptor {
    DetectorCalibrationOverlay(String name, String sortKey) {
        super(name, sortKey);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset baseDataset, ImageId baseImageId,
                          ImageDataset dataset, ImageId imageId) {
        SeriesHeader header = dataset.getSeriesHeader();
        Date detectorLastCalibrationDateTime = SeriesHeaderUtils.getDetectorLastCalibrationDateTime(header, imageId);

        if (detectorLastCalibrationDateTime != null) {
            String text = "Last Detector Calibration: " + overlay.formatDate(detectorLastCalibrationDateTime);

            // The time is added after a space only when the registry says the header carries one,
            // so a date-only header gives just the date.
            if (OverlayRegistry.hasDetectorCalibrationTime(imageId, header)) {
                return text + " " + overlay.formatTime(detectorLastCalibrationDateTime);
            } else {
                return text;
            }
        }

        // Reached only when no calibration date-time exists.
        if (overlay.isLogicalModalityEnabled()) {
            return "";
        }

        return "Last Detector Calibration: -";
    }
}
