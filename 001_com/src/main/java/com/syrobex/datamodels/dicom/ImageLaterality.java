package com.syrobex.datamodels.dicom;

/**
 * The DICOM Image Laterality of a paired body part: R, L, B (both), or U (unpaired).
 */
public enum ImageLaterality {
    Right("R"), Left("L"), Both("B"), Unpaired("U");

    private final String mDicomValue;

    ImageLaterality(String dicomValue) {
        mDicomValue = dicomValue;
    }

    public String getDicomValue() {
        return mDicomValue;
    }

    /**
     * @return the laterality of that DICOM value (case and surrounding blanks ignored), or null
     */
    public static ImageLaterality lookup(String dicomValue) {
        if (dicomValue == null) {
            return null;
        }
        String value = dicomValue.trim();
        for (ImageLaterality laterality : values()) {
            if (laterality.mDicomValue.equalsIgnoreCase(value)) {
                return laterality;
            }
        }
        return null;
    }
}
