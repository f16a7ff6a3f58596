/*
 * Reads its overlay value from the image-orientation-patient accessor of the given DICOM accessor,
 * taking the element with code 441.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

final class ImageOrientationOverlay extends OverlayTextElement {
    ImageOrientationOverlay(String label, int code) {
        super(label, code);
    }

    @Override
    protected Object readValue(ImageDicomValueAccessor accessor) {
        return DicomValueAccessorUtilities.getImageOrientationPatientAccessor(accessor).getElementValue(441);
    }
}
