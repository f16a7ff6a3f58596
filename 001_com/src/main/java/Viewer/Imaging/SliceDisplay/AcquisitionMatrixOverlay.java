/*
 * Builds the acquisition-matrix line for one image from the series header of the dataset actually
 * shown, not the base dataset.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageAcquisitionMatrix;
import com.syrobex.lib.imaging.ImageId;

final class AcquisitionMatrixOverlay extends OverlayTextElement {
    AcquisitionMatrixOverlay(String label, int code) {
        super(label, code);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset baseDataset, ImageId baseImageId, ImageDataset dataset, ImageId imageId) {
        ImageAcquisitionMatrix matrix = dataset.getSeriesHeader().getImageAcquisitionMatrix(imageId);
        // With no matrix, the line is blanked under logical-modality mode and otherwise shows a
        // dash placeholder.
        if (matrix == null) {
            if (overlay.isLogicalModalityEnabled()) {
                return "";
            } else {
                return "Acq Matrix: -";
            }
        } else {
            return "Acq Matrix: " + matrix.getUiString();
        }
    }
}
