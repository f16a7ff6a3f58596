package com.syrobex.dictionaryservice.lib;

import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Service API used by the dictionary client; RadiologistDictionaryServiceProtocol1 names this
 * interface as its service API.
 */
public interface RadiologistDictionaryService1 {
    /**
     * Returns all the radiologist dictionary data required by an application.
     */
    DictionaryData getDictionaryData() throws ServiceException;
}
