package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;
import com.syrobex.tools.lib.datasupplier.DataSupplier;

/**
 * A DataSupplier whose get() yields a DICOM object.
 */
public interface DicomObjectSupplier extends DataSupplier {
    //Note this interface only gives a specific name to a DataSupplier of DICOM objects

    DicomObject get();

    /** Replaces the object later calls to get() give; a supplier that reads a file may ignore it. */
    void set(DicomObject dicomObject);
}
