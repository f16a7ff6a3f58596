/*
 * Defines version 2 of the scanned document application protocol as one instance, built when the
 * class is initialized and reached through getInstance. Its private constructor pairs each model
 * type with a transfer class. Each of those transfer classes copies the model in its constructor
 * and rebuilds it in readResolve. The constructor also registers the one service exception class.
 * getServiceApi ties the protocol to ScannedDocumentService2, and getMinorVersion reports its
 * minor version.
 */
package com.syrobex.scanneddocservice.lib;

import com.syrobex.datamodels.scanneddocument.ScannedDocumentConversionParameters;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;
import com.syrobex.datamodels.scanneddocument.ScannedFileContent;
import com.syrobex.datamodels.scanneddocument.ScannedFileFragment;
import com.syrobex.datamodels.scanneddocument.ScannedFileFragmentEnvelope;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.scanneddocservice.lib.transferobject.ScannedDocumentConversionParametersTransferObject1;
import com.syrobex.scanneddocservice.lib.transferobject.ScannedDocumentInfoTransferObject1;
import com.syrobex.scanneddocservice.lib.transferobject.ScannedDocumentQueryResultTransferObject1;
import com.syrobex.scanneddocservice.lib.transferobject.ScannedFileContentTransferObject1;
import com.syrobex.scanneddocservice.lib.transferobject.ScannedFileFragmentEnvelopeTransferObject1;
import com.syrobex.scanneddocservice.lib.transferobject.ScannedFileFragmentTransferObject1;
import com.syrobex.scanneddocservice.lib.transferobject.ScannedFileIdTransferObject1;
import com.syrobex.scanneddocservice.lib.transferobject.ScannedFileInfoTransferObject1;

/**
 * Singleton protocol whose service API is ScannedDocumentService2; the converted file stream is
 * also read with it, so it registers the conversion failure the stream may carry.
 */
public class ScannedDocumentProtocol2 extends AbstractApplicationProtocol {

    /**
     * Built when the class is initialized, so every registration in the constructor has run before
     * getInstance can return it.
     */
    private static final ScannedDocumentProtocol2 mInstance = new ScannedDocumentProtocol2();
    private static final String MINOR_VERSION = "0";

    private ScannedDocumentProtocol2() {
        // Each call pairs a model type with the transfer class that copies it field by field.
        // Nested model values, such as the ScannedFileId inside ScannedFileInfo or the fragment
        // inside an envelope, are also types paired here.
        addTransferClass(ScannedDocumentQueryResult.class, ScannedDocumentQueryResultTransferObject1.class);
        addTransferClass(ScannedFileId.class, ScannedFileIdTransferObject1.class);
        addTransferClass(ScannedFileContent.class, ScannedFileContentTransferObject1.class);
        addTransferClass(ScannedFileInfo.class, ScannedFileInfoTransferObject1.class);
        addTransferClass(ScannedDocumentInfo.class, ScannedDocumentInfoTransferObject1.class);
        addTransferClass(ScannedDocumentConversionParameters.class,
                ScannedDocumentConversionParametersTransferObject1.class);
        addTransferClass(ScannedFileFragment.class, ScannedFileFragmentTransferObject1.class);
        addTransferClass(ScannedFileFragmentEnvelope.class, ScannedFileFragmentEnvelopeTransferObject1.class);
        // The exception is added apart from the transfer pairs and has no transfer class of its
        // own here.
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
