package com.syrobex.core.dicom.lib;

import java.io.IOException;

/**
 * Writes the response to one DIMSE request.
 */
public interface DimseRspWriter {

    void writeSuccess() throws IOException;

    void writeProcessingFailure(String message);
}
