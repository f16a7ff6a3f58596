package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

final class PixelSpacingOverlay extends OverlayTextElement {
    PixelSpacingOverlay(String label, int code) {
        super(label, code);
    }

    @Override
    protected Object readValue(ImageDicomValueAccessor accessor) {
        // Reads element 205 of the pixel value measures accessor as the value to display.
        return DicomValueAccessorUtilities.getPixelValueMeasuresAccessor(accessor).getElementValue(205);
    }
}
