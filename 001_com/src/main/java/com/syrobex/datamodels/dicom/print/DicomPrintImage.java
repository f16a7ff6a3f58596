package com.syrobex.datamodels.dicom.print;

import com.archimed.dicom.DicomObject;

/**
 * An image to print, as a DICOM object holding its pixels, with the width it must have on film in
 * millimetres.
 */
public class DicomPrintImage {
    private final DicomObject mDicomObject;
    private final double mWidth;

    public DicomPrintImage(DicomObject dicomObject, double width) {
        mDicomObject = dicomObject;
        mWidth = width;
    }

    public DicomObject getDicomObject() {
        return mDicomObject;
    }

    public double getWidth() {
        return mWidth;
    }
}
