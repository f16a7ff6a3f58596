/*
 * Writes a counter starting at 1 into the value at constant 430 of each updated object, one higher
 * per call.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

public class InstanceNumberUpdater implements DicomObjectUpdater {
    private int mInstanceNumber = 1;

    public void update(DicomObject dcm) throws DicomException {
        dcm.set(430, new Integer(mInstanceNumber));
        mInstanceNumber++;
    }
}
