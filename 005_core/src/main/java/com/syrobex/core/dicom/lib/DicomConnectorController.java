package com.syrobex.core.dicom.lib;

import java.util.concurrent.Executor;

import org.dcm4che2.net.Association;

/**
 * Opens and releases associations from the local to the remote application entity.
 */
public interface DicomConnectorController {

    Association open(Executor executor) throws DicomException;

    void close(Association association);
}
