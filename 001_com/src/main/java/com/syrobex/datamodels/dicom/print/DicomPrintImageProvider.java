package com.syrobex.datamodels.dicom.print;

import com.archimed.dicom.DicomException;

/**
 * Gives the images of a print job, one per image box, in order.
 */
public interface DicomPrintImageProvider {
    int getNumberOfImages();

    DicomPrintImage getImage(int index) throws DicomException;

    /**
     * Releases what the images were made from; called once the job is done.
     */
    void dispose();
}
