package com.syrobex.lib.dicomtools;

import com.syrobex.tools.lib.datasupplier.DataSupplier;

/**
 * Marker type for a DataSupplier whose get() yields a DICOM object; adds no methods.
 */
public interface DicomObjectSupplier extends DataSupplier {
    //Note this interface only gives a specific name to a DataSupplier of DICOM objects
}
