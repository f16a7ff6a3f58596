/*
 * VrsProxyClient variant that uses no proxy. It reports NO_PROXY, and connect() goes straight to
 * the inherited direct address through the inherited connectToAddress, with the bootstrap that
 * ClientConnection has already configured.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.lib.waveletclient.ProxyType;

import java.io.IOException;

import org.jboss.netty.bootstrap.ClientBootstrap;

public class DirectVrsProxyClient extends VrsProxyClient {

    public DirectVrsProxyClient(ProxyConnectionParameters connectionParameters, ProxyConnectionListener proxyConnectionListener) {
        super(connectionParameters, proxyConnectionListener);
    }

    @Override
    public boolean useProxy() {
        return false;
    }

    @Override
    public ProxyType getProxyType() {
        return ProxyType.NO_PROXY;
    }

    @Override
    void connect(ClientBootstrap clientBootstrap) throws IOException {
        connectToAddress(clientBootstrap, getDirectAddress());
    }
}
