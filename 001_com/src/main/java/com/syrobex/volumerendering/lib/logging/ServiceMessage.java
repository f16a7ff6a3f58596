/*
 * Lists the service's listening log messages; each constant holds one Message, and its single key
 * names the port parameter that fills {1}.
 */
package com.syrobex.volumerendering.lib.logging;

import static com.syrobex.volumerendering.lib.logging.Message.Type.INFO;

/**
 * Log messages of the volume rendering service itself.
 */
public enum ServiceMessage implements Message.MessageEnum {
    LISTENING_FOR_CONNECTIONS(INFO, "Listening for connections on port {1}.", "port"),
    STOPPED_LISTENING_FOR_CONNECTIONS(INFO, "Stopped listening for connections on port {1}.", "port");

    private final Message mMessage;

    ServiceMessage(Message.Type type, String body, String... keys) {
        mMessage = new Message(type, body, keys);
    }

    @Override
    public Message getMessage() {
        return mMessage;
    }
}
