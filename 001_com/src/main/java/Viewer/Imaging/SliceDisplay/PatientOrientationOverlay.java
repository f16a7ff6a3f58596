/*
 * Shows two angles read from header elements 346 and 347 as labelled magnitudes; the sign picks
 * LAO or RAO for the first and CRAN or CAUD for the second.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

final class PatientOrientationOverlay extends OverlayDescriptor {
    PatientOrientationOverlay(String name, String sortKey) {
        super(name, sortKey);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset baseDataset, ImageId baseImageId, ImageDataset dataset, ImageId imageId) {
        SeriesHeader header = dataset.getSeriesHeader();
        String primaryAngle = header.getElementUiString(imageId, 346);
        String secondaryAngle = header.getElementUiString(imageId, 347);
        String text = formatAngle(primaryAngle, "LAO", "RAO") + " " + formatAngle(secondaryAngle, "CRAN", "CAUD");

        // The joined text always contains the separating space, so it is blank only when both
        // angles are missing or unparsable; in that case a dash shows unless logical-modality mode
        // is on.
        if (StringCheck.isStringBlank(text) && !overlay.isLogicalModalityEnabled()) {
            return "-";
        } else {
            return text;
        }
    }

    public String formatAngle(String value, String positiveLabel, String negativeLabel) {
        if (StringCheck.isStringBlank(value)) {
            return "";
        }

        try {
            double angle = Double.parseDouble(value);
            // For example, "-12.5" becomes "RAO:12.5" and "30" becomes "LAO:30.0", since the
            // absolute double value is appended.
            return (angle < 0 ? negativeLabel : positiveLabel) + ":" + Math.abs(angle);
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
