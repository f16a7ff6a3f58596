package com.syrobex.datamodels.reportworkflow;

/**
 * The text of a configured critical result field in one language.
 */
public class ResultFieldLabel {
    public enum Language {
        ENGLISH, FRENCH
    }

    private final Language mLanguage;
    private final String mText;

    public ResultFieldLabel(Language language, String text) {
        mLanguage = language;
        mText = text;
    }

    public Language getLanguage() {
        return mLanguage;
    }

    public String getText() {
        return mText;
    }

    public String toString() {
        return mText;
    }
}
