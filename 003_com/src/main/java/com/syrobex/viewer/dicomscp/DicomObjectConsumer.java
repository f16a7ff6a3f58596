/*
 * Receives one DICOM object from a producer: startProcessing with the header, processNextImage per
 * frame, then finishProcessing, with getOffsetHint asking for space before frame data.
 */
package com.syrobex.viewer.dicomscp;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.IOException;

public interface DicomObjectConsumer {
    void startProcessing(DicomObject dicomHeader, int outputTransferSyntax) throws DicomException, IOException;
    int getOffsetHint();
    void processNextImage(ImageData data) throws DicomException, IOException;
    void finishProcessing() throws IOException, DicomException;
}
