/*
 * IPC exception for message bus failures; like IpcException it can be built with no details, a
 * message, a cause, or both.
 */
package com.syrobex.core.ipc.lib;

/**
 * A failure while using the message bus.
 */
public class MessageBusException extends IpcException {

    private static final long serialVersionUID = 1L;

    public MessageBusException() {
        super();
    }

    public MessageBusException(String message) {
        super(message);
    }

    public MessageBusException(String message, Throwable cause) {
        super(message, cause);
    }

    public MessageBusException(Throwable cause) {
        super(cause);
    }
}
