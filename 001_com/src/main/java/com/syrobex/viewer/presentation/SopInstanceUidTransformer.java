/*
 * Transformer mapping a ReferencedImageIdentifier to its SOP instance UID; any other argument type
 * throws ClassCastException.
 */
package com.syrobex.viewer.presentation;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

import org.apache.commons.collections.Transformer;

final class SopInstanceUidTransformer implements Transformer {

    @Override
    public Object transform(Object arg0) {
        ReferencedImageIdentifier ref = (ReferencedImageIdentifier) arg0;
        return ref.getSopInstanceUid();
    }

}
