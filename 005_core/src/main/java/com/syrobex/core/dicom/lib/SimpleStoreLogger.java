package com.syrobex.core.dicom.lib;

import java.io.IOException;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.PDVInputStream;

/**
 * Records each store request received, reading and dropping its data.
 */
public interface SimpleStoreLogger {

    void log(DicomObject storeRequest, PDVInputStream dataStream, String transferSyntaxUid) throws IOException;
}
