/*
 * Timeout exception carrying two texts: the plain message goes to TimeoutException, and
 * getLocalizedMessage returns the localized text taken from the same LocalizedMessage.
 */
package Viewer.Load;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;

import java.util.concurrent.TimeoutException;

public class SeriesLoadTimeoutException extends TimeoutException {

    private String localizedMessage;

    public SeriesLoadTimeoutException(LocalizedMessage exceptionMessage) {
        super(exceptionMessage.getMessage());
        this.localizedMessage = exceptionMessage.getLocalizedMessage();        
    }

    @Override
    public String getLocalizedMessage() {
        return this.localizedMessage;
    }
}
