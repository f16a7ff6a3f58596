/*
 * Signals a malformed or unacceptable connection-setup message.
 */
package com.syrobex.volumerendering.service.protocol;

public class ConnectionManagementException extends Exception {

    public ConnectionManagementException(String message) {
        super(message);
    }

}
