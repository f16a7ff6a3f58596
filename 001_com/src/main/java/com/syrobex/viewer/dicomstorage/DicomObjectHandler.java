package com.syrobex.viewer.dicomstorage;

import com.archimed.dicom.DicomObject;

/**
 * Implementations receive a complete DicomObject to handle.
 */
public interface DicomObjectHandler
{
    /**
     * Handles the given dicom object.
     * 
     * @param dicomObject
     *            the dicom object to handle.
     */
    void handle(DicomObject dicomObject);
}
