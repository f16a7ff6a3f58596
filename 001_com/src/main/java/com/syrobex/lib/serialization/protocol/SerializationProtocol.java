package com.syrobex.lib.serialization.protocol;

import com.syrobex.lib.serialization.client.SerializationClient;
import com.syrobex.lib.serialization.server.SerializationServer;

/**
 * A wire format (Hessian, Burlap) with its client and server ends.
 */
public interface SerializationProtocol extends Protocol {
    String getContentType();

    SerializationClient getClient();

    SerializationServer getServer();
}
