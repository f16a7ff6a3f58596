/*
 * Immutable serializable value pairing a dictation language code with a default flag. The public
 * constructor always clears the flag, so only DEFAULT_DICTATING_LANGUAGE, built through the
 * private constructor, reports isDefault true.
 */
package com.syrobex.rwl.dictation;

import com.google.common.base.Preconditions;

import java.io.Serializable;

public class DictatingLanguage implements Serializable {

    /**
     * new DictatingLanguage("en-us") has the same code but isDefault false, and without an equals
     * override it is a different value.
     */
    public static final DictatingLanguage DEFAULT_DICTATING_LANGUAGE = new DictatingLanguage("en-us", true);

    private final String mLanguageCode;
    private final boolean mIsDefault;


    public DictatingLanguage(String languageCode) {
        this(languageCode, false);
    }

    private DictatingLanguage(String languageCode, boolean isDefault) {
        // A null code fails here with a NullPointerException.
        mLanguageCode = Preconditions.checkNotNull(languageCode);
        mIsDefault = isDefault;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    @Override
    public String toString() {
        return "languageCode: " + mLanguageCode + ", isDefault: " + mIsDefault;
    }
}
