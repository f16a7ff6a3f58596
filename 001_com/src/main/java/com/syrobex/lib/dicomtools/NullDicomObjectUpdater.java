package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

/**
 * The empty/null dicom object updater.
 */
public class NullDicomObjectUpdater implements DicomObjectUpdater {
    /**
     * A single shared instance; the private constructor prevents any others.
     */
    private static final DicomObjectUpdater NULL_DICOM_OBJECT_UPDATER = new NullDicomObjectUpdater();

    private NullDicomObjectUpdater() {
    }

    /**
     * This is a null implementation of DicomObjectUpdater interface.  Calling
     * this method will do nothing.
     * @param dicomObject The DICOM object.
     * @throws DicomException if there is an error dealing with the DICOM Object.
     */
    @Override
    public void update(DicomObject dicomObject) throws DicomException {
    }

    public static DicomObjectUpdater getInstance() {
        return NULL_DICOM_OBJECT_UPDATER;
    }

}
