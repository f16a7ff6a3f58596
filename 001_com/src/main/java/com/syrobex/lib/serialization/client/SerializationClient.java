package com.syrobex.lib.serialization.client;

import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.net.URL;

/**
 * Client end of a serialization protocol: builds a proxy of the protocol's service API.
 */
public interface SerializationClient {
    Object createProxy(ApplicationProtocol protocol, URL serviceUrl, boolean gzipEnabled);
}
