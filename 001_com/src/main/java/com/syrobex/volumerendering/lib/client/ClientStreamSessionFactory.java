/*
 * Default ClientConnection factory. It returns a single session per connection, built on the Netty
 * channel with a 512 KiB read buffer and an 8 KiB write buffer, and it always supplies a
 * RemoteVrsProxyClient for the socket connection.
 */
package com.syrobex.volumerendering.lib.client;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.volumerendering.lib.client.fovia.FoviaClientSession;
import com.syrobex.volumerendering.service.protocol.DefaultCommunicationChannelProvider;

import java.util.List;
import java.util.UUID;

import org.jboss.netty.channel.Channel;

public class ClientStreamSessionFactory implements ClientConnection.ClientConnectionFactory {
    /**
     * 512 * 1024 = 524,288 bytes.
     */
    private static final int READ_BUFFER_SIZE = 512*1024;
    /**
     * 8 * 1024 = 8,192 bytes.
     */
    private static final int WRITE_BUFFER_SIZE = 8*1024;

    @Override
    public List createSessions(Channel channel, UUID sessionId) {
        FoviaClientSession foviaClientSession = new FoviaClientSession(sessionId, new DefaultCommunicationChannelProvider(channel), READ_BUFFER_SIZE, WRITE_BUFFER_SIZE);
        // Returns a single-element immutable list, so ClientConnection ends up with exactly one
        // entry in its session map.
        return ImmutableList.of(foviaClientSession);
    }

    @Override
    public VrsProxyClient createVrsProxyClient(ProxyConnectionParameters connectionParameters, ProxyConnectionListener proxyConnectionListener) {
        return new RemoteVrsProxyClient(connectionParameters, proxyConnectionListener);
    }
}
