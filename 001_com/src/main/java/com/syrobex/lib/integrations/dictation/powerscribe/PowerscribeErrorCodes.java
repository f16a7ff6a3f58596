package com.syrobex.lib.integrations.dictation.powerscribe;

/**
 * The error codes a PowerScribe call fails with.
 */
public enum PowerscribeErrorCodes {
    UNKNOWN(0),
    NOT_LOGGED_IN(1),
    REPORT_NOT_FOUND(2),
    REPORT_LOCKED(3),
    INVALID_ACCESSION(4);

    private final int mValue;

    PowerscribeErrorCodes(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Codes that are not listed read as UNKNOWN.
     */
    public static PowerscribeErrorCodes fromSymbol(int symbol) {
        for (PowerscribeErrorCodes code : values()) {
            if (code.mValue == symbol) {
                return code;
            }
        }
        return UNKNOWN;
    }
}
