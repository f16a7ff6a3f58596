/*
 * Given the association, presentation context id, command and called AE title properties, an
 * implementation records one echo request.
 */
package com.syrobex.core.dicom.lib;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.Association;

/**
 * Records each echo request received.
 */
public interface SimpleEchoLogger {

    void log(Association association, int presentationContextId, DicomObject command,
            DicomStructures.AeTitleProperties calledAe);
}
