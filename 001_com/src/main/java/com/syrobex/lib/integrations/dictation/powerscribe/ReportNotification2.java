/*
 * Maps the integer symbol of PowerScribe's second report notification to a named event with a
 * readable phrase.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

/**
 * What happened to a report, as PowerScribe's second report notification event reports it.
 */
public enum ReportNotification2 {
    /**
     * fromSymbol falls back to this for any unlisted symbol, so its phrase stays generic.
     */
    UNKNOWN(0, "changed"),
    CREATED(1, "created"),
    OPENED(2, "opened"),
    SAVED(3, "saved"),
    CLOSED(4, "closed"),
    DELETED(5, "deleted"),
    SIGNED(6, "signed"),
    APPROVED(7, "approved"),
    SENT_TO_EDITOR(8, "sent to editor"),
    READ_ONLY(9, "opened read only");

    private final int mValue;
    private final String mName;

    ReportNotification2(int value, String name) {
        mValue = value;
        mName = name;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * The readable phrase, distinct from name(), which still gives the constant's name.
     */
    public String getName() {
        return mName;
    }

    /**
     * Matches by value: 9 gives READ_ONLY, while 10 or -1 give UNKNOWN.
     */
    public static ReportNotification2 fromSymbol(int symbol) {
        for (ReportNotification2 notification : values()) {
            if (notification.mValue == symbol) {
                return notification;
            }
        }
        return UNKNOWN;
    }
}
