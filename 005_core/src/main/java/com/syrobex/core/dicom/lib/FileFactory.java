package com.syrobex.core.dicom.lib;

import java.io.File;

/**
 * Names the files that received instances are written to: a temporary file while receiving, then
 * the final file of the instance in its series.
 */
public interface FileFactory {

    File newTempFile(String sopInstanceUid);

    File newFinalFile(String seriesInstanceUid, String sopInstanceUid);
}
