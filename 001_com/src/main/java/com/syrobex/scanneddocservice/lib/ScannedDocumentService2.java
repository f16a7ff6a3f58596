package com.syrobex.scanneddocservice.lib;

import com.syrobex.datamodels.scanneddocument.ScannedDocumentConversionParameters;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.io.InputStream;
import java.util.List;

/**
 * Version 2 adds fetching a file converted on the server, as a stream of file fragment envelopes
 * written with ScannedDocumentProtocol2.
 */
public interface ScannedDocumentService2 extends ScannedDocumentService1 {
    /**
     * targetImageTypes lists the image types, such as "jpg", the file may be converted to.
     */
    public InputStream convertAndFetch(ScannedFileId fileId, List targetImageTypes,
            ScannedDocumentConversionParameters params) throws ServiceException;
}
