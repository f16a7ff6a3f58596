package com.syrobex.datamodels.dicom;

import com.archimed.dicom.DDict;
import com.syrobex.lib.dicomtools.DicomValueAccessor;

/**
 * Reads the laterality of an image: Image Laterality (0020,0062), else the series Laterality
 * (0020,0060).
 */
public final class ImageLateralityInspector {
    private static final int IMAGE_LATERALITY = DDict.lookupDDict(0x0020, 0x0062);
    private static final int LATERALITY = DDict.lookupDDict(0x0020, 0x0060);

    private ImageLateralityInspector() {
    }

    /**
     * @return the laterality, or null when neither element holds a known value
     */
    public static ImageLaterality lookup(DicomValueAccessor accessor) {
        ImageLaterality laterality = ImageLaterality.lookup(accessor.getElementValueString(IMAGE_LATERALITY, null));
        if (laterality == null) {
            laterality = ImageLaterality.lookup(accessor.getElementValueString(LATERALITY, null));
        }
        return laterality;
    }
}
