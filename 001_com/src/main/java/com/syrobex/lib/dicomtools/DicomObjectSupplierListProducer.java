/*
 * Marks a data-supplier list producer that also exposes the function applied to each DICOM object.
 */
package com.syrobex.lib.dicomtools;

import com.google.common.base.Function;
import com.syrobex.tools.lib.datasupplier.DataSupplierListProducer;

public interface DicomObjectSupplierListProducer extends DataSupplierListProducer {
    Function getDicomObjectTransformer();
}
