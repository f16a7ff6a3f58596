package com.syrobex.core.dicom.lib;

import java.io.IOException;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.PDVInputStream;

/**
 * Stores each received instance as a Part 10 file and answers its store request.
 */
public interface SimpleDicomFileStore {

    void store(Association association, DicomObject storeRequest, PDVInputStream dataStream, String transferSyntaxUid,
            DimseRspWriter dimseRspWriter) throws IOException;

    void associationClosed(Association association);
}
