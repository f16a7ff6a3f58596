/*
 * Checked exception for configuration failures; its four constructors pass an optional message and
 * cause straight to Exception.
 */
package com.syrobex.lib.controlfile;

public class ConfigurationException extends Exception {

    private static final long serialVersionUID = -512697518882056811L;

    public ConfigurationException() {
        super();
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(Throwable cause) {
        super(cause);
    }
}
