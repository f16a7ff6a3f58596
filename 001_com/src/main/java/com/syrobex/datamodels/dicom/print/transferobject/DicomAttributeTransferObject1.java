package com.syrobex.datamodels.dicom.print.transferobject;

import com.syrobex.datamodels.dicom.DicomAttribute;

/**
 * Carries a DicomAttribute by its keyword, so it reads back as the same constant.
 */
public class DicomAttributeTransferObject1 {
    private String mName;

    public DicomAttributeTransferObject1() {
    }

    public DicomAttributeTransferObject1(DicomAttribute attribute) {
        mName = attribute.getName();
    }

    public DicomAttribute readResolve() {
        return DicomAttribute.getAttributeFromName(mName);
    }
}
