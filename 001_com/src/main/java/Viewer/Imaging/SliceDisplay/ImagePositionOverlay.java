/*
 * Reads its overlay value from the image-position-patient accessor of the given DICOM accessor,
 * taking the element with code 440.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

final class ImagePositionOverlay extends OverlayTextElement {
    ImagePositionOverlay(String label, int code) {
        super(label, code);
    }

    @Override
    protected Object readValue(ImageDicomValueAccessor accessor) {
        return DicomValueAccessorUtilities.getImagePositionPatientAccessor(accessor).getElementValue(440);
    }
}
