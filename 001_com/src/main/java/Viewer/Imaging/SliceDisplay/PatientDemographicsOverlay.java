/*
 * Shows patient sex and age in brackets, taken from the overlay's own series header rather than
 * the image's dataset, and shows nothing when that header is null.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

final class PatientDemographicsOverlay extends OverlayDescriptor {
    PatientDemographicsOverlay(String name, String sortKey) {
        super(name, sortKey);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset baseDataset, ImageId baseImageId,
                          ImageDataset dataset, ImageId imageId) {
        SeriesHeader header = overlay.getSeriesHeader();
        if (header == null) {
            return "";
        }

        // The result keeps a trailing space after the age bracket.
        return "[ " + header.getPatientSex() + " ] [ " + header.getPatientAge() + " ] ";
    }
}
