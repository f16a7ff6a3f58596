package com.syrobex.scanneddocservice.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.scanneddocservice.lib.transferobject.ScannedDocumentQueryResultTransferObject1;

/**
 * Singleton protocol whose service API is ScannedDocumentService1.
 */
public class ScannedDocumentProtocol1 extends AbstractApplicationProtocol {

    private static final ScannedDocumentProtocol1 mInstance = new ScannedDocumentProtocol1();
    private static final String MINOR_VERSION = "0";

    private ScannedDocumentProtocol1() {
        addTransferClass(ScannedDocumentQueryResult.class, ScannedDocumentQueryResultTransferObject1.class);
    }

    @Override
    public Class getServiceApi() {
        return ScannedDocumentService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static ScannedDocumentProtocol1 getInstance() {
        return mInstance;
    }
}
