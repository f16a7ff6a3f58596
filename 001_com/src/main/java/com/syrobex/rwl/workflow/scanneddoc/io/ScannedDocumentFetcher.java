package com.syrobex.rwl.workflow.scanneddoc.io;

import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc;

import java.io.IOException;

/** Fetches a scanned document for further processing. */
public interface ScannedDocumentFetcher {

    /**
     * Fetch and process a scanned document for display.
     *
     * @param fileInfo the file info of the scanned document to fetch
     *
     * @return the {@link ScannedDoc}
     *
     * @throws IOException if something goes wrong with the file input/output
     * @throws ServiceException for a service exception
     *
     */
    ScannedDoc fetch(ScannedFileInfo fileInfo) throws IOException, ServiceException;

}
