/*
 * Keeps both texts of a message: getMessage returns the plain one, getLocalizedMessage the
 * localized one, and the cause is kept.
 */
package Viewer.Load;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;

class LocalizedLoadException extends Exception {
    private final String localizedMessage;

    LocalizedLoadException(LocalizedMessage message, Exception e) {
        super(message.getMessage(), e);
        localizedMessage=message.getLocalizedMessage();
    }

    @Override
    public String getLocalizedMessage() {
        return localizedMessage;
    }
}
