package com.syrobex.datamodels.dicom;

/**
 * Defined terms of DICOM Body Part Examined (0018,0015).
 */
public enum BodyPartExamined {
    BREAST("BREAST");

    private final String mDicomValue;

    BodyPartExamined(String dicomValue) {
        mDicomValue = dicomValue;
    }

    public String getDicomValue() {
        return mDicomValue;
    }
}
