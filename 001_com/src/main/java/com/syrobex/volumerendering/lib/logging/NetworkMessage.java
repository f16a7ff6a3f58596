/*
 * Lists the connection log messages. Each constant builds its Message once, when the enum is
 * loaded, and getMessage returns that same instance, from which Logger reads the level, the text
 * and the parameter names.
 */
package com.syrobex.volumerendering.lib.logging;

import static com.syrobex.volumerendering.lib.logging.Message.Type.ERROR;
import static com.syrobex.volumerendering.lib.logging.Message.Type.INFO;

/**
 * Log messages of the connections between the viewer and a volume rendering service.
 */
public enum NetworkMessage implements Message.MessageEnum {
    /**
     * The host is the second key, so it fills {2} even though it appears first in the text;
     * callers pass the session id first.
     */
    ATTEMPT_TCP_CONNECTION(INFO, "Attempting a TCP connection to {2}. Session={1}.", "sessionId", "host"),
    NEW_TCP_CONNECTION(INFO, "New TCP connection {1}.", "connectionId"),
    TCP_CONNECTION_CLOSED(INFO, "TCP connection {1} closed.", "connectionId"),
    SERVER_CONNECTION_EXCEPTION(ERROR, "Error on the server connection {1}.", "connectionId"),
    CLIENT_CONNECTION_REQUEST_EXCEPTION(ERROR, "Error while connecting to {2}:{3}. Session={1}.",
            "sessionId", "host", "port");

    private final Message mMessage;

    NetworkMessage(Message.Type type, String body, String... keys) {
        mMessage = new Message(type, body, keys);
    }

    @Override
    public Message getMessage() {
        return mMessage;
    }
}
