package com.syrobex.core.db.messaging.lib;

/**
 * Thrown by a notification handler that cannot go on; the listener then stops.
 */
public class MessageBusNotificationException extends Exception {

    private static final long serialVersionUID = 1L;

    public MessageBusNotificationException(String message) {
        super(message);
    }

    public MessageBusNotificationException(String message, Throwable cause) {
        super(message, cause);
    }
}
