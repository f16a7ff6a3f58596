package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

/**
 * Modify an existing DICOM object in place
 */
public interface DicomObjectUpdater {
    /**
     * Apply a modification to the specified DicomObject
     *
     * @param d - the DICOM object to modify
     */
    void update(DicomObject d) throws DicomException;
}
