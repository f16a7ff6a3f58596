package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

/**
 * The slice thickness element; images whose header has none (such as reformatted slices) show
 * the thickness of their image parameters, with the element's display property.
 */
final class SliceThicknessOverlay extends OverlayTextElement {

    SliceThicknessOverlay(String name, int tag) {
        super(name, tag);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset dataset, ImageId imageId, ImageDataset imageDataset,
            ImageId imageImageId) {
        if (readValue(imageDataset.getSeriesHeader().getValueAccessor(imageImageId)) != null) {
            return super.getText(overlay, dataset, imageId, imageDataset, imageImageId);
        }
        double thickness = imageDataset.getImageParameters(imageImageId).getSliceThickness();
        if (thickness <= 0) {
            return overlay.isLogicalModalityEnabled() ? "" : "-";
        }
        DisplayProperty property = DicomOverlayElementDisplayProperties.lookup(getTag());
        String text = new PrintfFormat("%.2f").sprintf(thickness);
        return property == null ? text : property.getPrefix() + text + property.getSuffix() + property.getTrailer();
    }
}
