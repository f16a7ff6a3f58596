/*
 * Immutable pair of a message and its localized form; the constructor checks neither, so either
 * may be null.
 */
package com.syrobex.lib.guiutilities.localization;

public class LocalizedMessage {
    private final String mMessage;
    private final String mLocalizedMessage;

    public LocalizedMessage(String message, String localizedMessage) {
        mMessage = message;
        mLocalizedMessage = localizedMessage;
    }

    public String getLocalizedMessage() {
        return mLocalizedMessage;
    }

    public String getMessage() {
        return mMessage;
    }
}
