package com.syrobex.lib.integrations.dictation.powerscribe;

/**
 * What happened to a report, as PowerScribe's first report notification event reports it.
 */
public enum ReportNotification {
    UNKNOWN(0),
    CREATED(1),
    OPENED(2),
    SAVED(3),
    CLOSED(4),
    DELETED(5),
    SIGNED(6);

    private final int mValue;

    ReportNotification(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static ReportNotification fromSymbol(int symbol) {
        for (ReportNotification notification : values()) {
            if (notification.mValue == symbol) {
                return notification;
            }
        }
        return UNKNOWN;
    }
}
