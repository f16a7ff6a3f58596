/*
 * Maps the integer report state PowerScribe sends to a named state; fromSymbol gives UNKNOWN for
 * any unlisted value, such as 5.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

/**
 * The state a report is in when PowerScribe notifies about it.
 */
public enum ReportStateType {
    UNKNOWN(0),
    DRAFT(1),
    PENDING_SIGNATURE(2),
    SIGNED(3),
    FINAL(4);

    private final int mValue;

    ReportStateType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Matches on the stored value, not the ordinal.
     */
    public static ReportStateType fromSymbol(int symbol) {
        for (ReportStateType state : values()) {
            if (state.mValue == symbol) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
