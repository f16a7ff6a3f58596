/*
 * Mutable form of DictionaryData with a no-argument constructor, used for transfer; readResolve
 * turns the three fields back into a DictionaryData.
 */
package com.syrobex.datamodels.worklistcommon.dictionary.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;

import java.util.List;

public class DictionaryDataTransferObject1 {

    public static final String OLD_DICTIONARY_DATA_TRANSFER_OBJECT1 = "com.syrobex.transcriptionistworklistservice.lib.dictionaryservice.transferobject.DictionaryDataTransferObject1";

    private String mLanguage;
    private String mCountry;
    private List mWordList;

    public DictionaryDataTransferObject1() {}
    
    public DictionaryDataTransferObject1(DictionaryData dictionaryData) {
        mLanguage = dictionaryData.getLanguage();
        mCountry = dictionaryData.getCountry();
        // Copied into a plain ArrayList here; readResolve copies it back into an immutable list,
        // so a null mWordList at that point throws NullPointerException.
        mWordList = Lists.newArrayList(dictionaryData.getWordList());
    }

    public DictionaryData readResolve() {
        return new DictionaryData(mLanguage, mCountry, mWordList);
    }
}
