package com.syrobex.lib.integrations.dictation.powerscribe;

/**
 * PowerScribe could not be brought up: no server configured, or the user cancelled the login.
 */
public class InitializationException extends PowerscribeException {
    public InitializationException(String message) {
        super(message);
    }

    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
