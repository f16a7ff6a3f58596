package com.syrobex.scanneddocservice.lib;

import com.syrobex.datamodels.scanneddocument.ScannedFileContent;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Remote API of ScannedDocumentProtocol1: finding the scanned documents of an order and fetching
 * a scanned file as stored.
 */
public interface ScannedDocumentService1 {
    public ScannedDocumentQueryResult queryByOrder(String accession, String patientId) throws ServiceException;
    public ScannedFileContent fetch(ScannedFileId fileId) throws ServiceException;
}
