package com.syrobex.transcriptionistworklistservice.lib.dictionaryservice;

import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Remote API of the transcriptionist dictionary: the site's custom words for the spell checker.
 */
public interface DictionaryServices1 {
    public DictionaryData getDictionaryData() throws ServiceException;
}
