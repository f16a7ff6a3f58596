/*
 * Describes the dictionary service to the serialization layer through one shared instance, created
 * when the class loads. It supplies the service interface, its minor version, and the rule that
 * DictionaryData goes over the wire as DictionaryDataTransferObject1.
 */
package com.syrobex.transcriptionistworklistservice.lib.dictionaryservice;

import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.datamodels.worklistcommon.dictionary.transferobject.DictionaryDataTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Singleton protocol whose service API is DictionaryServices1; DictionaryData crosses the wire as
 * DictionaryDataTransferObject1.
 */
public class DictionaryProtocol1 extends AbstractApplicationProtocol {

    private static final DictionaryProtocol1 mInstance = new DictionaryProtocol1();
    private static final String MINOR_VERSION = "0";

    private DictionaryProtocol1() {
        // The mapping is registered in the private constructor, so it is in place before
        // getInstance hands out the single instance.
        addTransferClass(DictionaryData.class, DictionaryDataTransferObject1.class);
    }

    @Override
    public Class getServiceApi() {
        return DictionaryServices1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static DictionaryProtocol1 getInstance() {
        return mInstance;
    }
}
