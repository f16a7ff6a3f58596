/*
 * An updater that writes one fixed text value under one tag into each object passed to update.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

/**
 * Sets one text attribute of every object it updates to a fixed value.
 */
public class StringAttributeUpdater implements DicomObjectUpdater {
    /**
     * Tag as an int, given unchanged to DicomObject.set and shown by toString.
     */
    private final int mAttribute;
    private final String mValue;

    public StringAttributeUpdater(int attribute, String value) {
        mAttribute = attribute;
        mValue = value;
    }

    public void update(DicomObject dicomObject) throws DicomException {
        dicomObject.set(mAttribute, mValue);
    }

    public String toString() {
        return "StringAttributeUpdater[" + JdtUtil.tagToString(mAttribute) + " = " + mValue + "]";
    }
}
