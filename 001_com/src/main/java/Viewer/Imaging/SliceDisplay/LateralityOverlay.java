/*
 * Shows the image laterality, looked up from the image's DICOM value accessor in the series header
 * and printed as its DICOM value after a "Laterality:" label.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.ImageLateralityInspector;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

final class LateralityOverlay extends OverlayDescriptor {
    LateralityOverlay(String name, String sortKey) {
        super(name, sortKey);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset baseDataset, ImageId baseImageId,
                          ImageDataset dataset, ImageId imageId) {
        SeriesHeader seriesHeader = dataset.getSeriesHeader();
        ImageDicomValueAccessor accessor = seriesHeader.getValueAccessor(imageId);
        ImageLaterality laterality = ImageLateralityInspector.lookup(accessor);

        // When no laterality is found, the line is blanked under logical-modality mode and
        // otherwise shows a dash placeholder.
        if (laterality == null) {
            return overlay.isLogicalModalityEnabled() ? "" : "Laterality: -";
        }
        return "Laterality: " + laterality.getDicomValue();
    }
}
