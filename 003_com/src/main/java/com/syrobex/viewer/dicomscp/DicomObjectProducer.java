/*
 * Source of one DICOM object that drives the given consumer through all of its processing calls.
 */
package com.syrobex.viewer.dicomscp;

import com.archimed.dicom.DicomException;

import java.io.IOException;

public interface DicomObjectProducer {

    void processDicomObject(DicomObjectConsumer consumer)  throws DicomException, IOException;

}
