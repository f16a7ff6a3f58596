package com.syrobex.scanneddocservice.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.scanneddocservice.lib.transferobject.ScannedDocumentQueryResultTransferObject1;

/**
 * Singleton protocol whose service API is ScannedDocumentService2; the converted file stream is
 * also read with it, so it registers the conversion failure the stream may carry.
 */
public class ScannedDocumentProtocol2 extends AbstractApplicationProtocol {

    private static final ScannedDocumentProtocol2 mInstance = new ScannedDocumentProtocol2();
    private static final String MINOR_VERSION = "0";

    private ScannedDocumentProtocol2() {
        addTransferClass(ScannedDocumentQueryResult.class, ScannedDocumentQueryResultTransferObject1.class);
        addException(ScannedDocumentConversionServiceException.class);
    }

    @Override
    public Class getServiceApi() {
        return ScannedDocumentService2.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static ScannedDocumentProtocol2 getInstance() {
        return mInstance;
    }
}
