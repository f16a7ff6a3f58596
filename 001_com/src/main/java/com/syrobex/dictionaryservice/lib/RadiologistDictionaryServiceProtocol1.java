/*
 * Describes version 1 of the radiologist dictionary application protocol as one shared instance.
 * Its private constructor maps DictionaryData to DictionaryDataTransferObject1, and its overrides
 * report RadiologistDictionaryService1 as the service interface and "0" as the minor version.
 */
package com.syrobex.dictionaryservice.lib;

import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.datamodels.worklistcommon.dictionary.transferobject.DictionaryDataTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class RadiologistDictionaryServiceProtocol1 extends AbstractApplicationProtocol {

	/**
	 * Created once when the class loads, and getInstance always returns it.
	 */
	private static final RadiologistDictionaryServiceProtocol1 mInstance = new RadiologistDictionaryServiceProtocol1();
	private static final String MINOR_VERSION = "0";
	
	private RadiologistDictionaryServiceProtocol1() {
		addTransferClass(DictionaryData.class, DictionaryDataTransferObject1.class);
	}

	@Override
	public Class getServiceApi() {
		return RadiologistDictionaryService1.class;
	}

	@Override
	public String getMinorVersion() {
		return MINOR_VERSION;
	}

	public static RadiologistDictionaryServiceProtocol1 getInstance() {
		return mInstance;
	}
}
