package com.syrobex.datamodels.dicom;

/**
 * The radiographic view of a projection image, as DICOM View Position (0018,5101) names it.
 */
public enum ViewPosition {
    AP("AP"), PA("PA"), LL("LL"), RL("RL"), RLD("RLD"), LLD("LLD"), RLO("RLO"), LLO("LLO"),
    LATERAL("LATERAL"), OBLIQUE("OBLIQUE"), DECUBITUS("DECUBITUS"), UNKNOWN("");

    private final String mDicomString;

    ViewPosition(String dicomString) {
        mDicomString = dicomString;
    }

    public String getDicomString() {
        return mDicomString;
    }

    /**
     * @return the position of that DICOM string (case and surrounding blanks ignored), or UNKNOWN
     */
    public static ViewPosition lookup(String dicomString) {
        if (dicomString != null && !dicomString.trim().isEmpty()) {
            for (ViewPosition position : values()) {
                if (position.mDicomString.equalsIgnoreCase(dicomString.trim())) {
                    return position;
                }
            }
        }
        return UNKNOWN;
    }
}
