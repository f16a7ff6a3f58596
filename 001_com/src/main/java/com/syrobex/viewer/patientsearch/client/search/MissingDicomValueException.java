/*
 * DicomException thrown when a required DICOM value is absent, keeping the looked-up tag number so
 * handlers can tell which value was missing.
 */
package com.syrobex.viewer.patientsearch.client.search;

import com.archimed.dicom.DicomException;

public class MissingDicomValueException extends DicomException {
    private final int tag;

    public MissingDicomValueException(String message, int tag) {
        super(message);
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
