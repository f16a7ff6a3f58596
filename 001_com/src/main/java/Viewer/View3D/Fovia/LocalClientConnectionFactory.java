/*
 * Connection factory for the local rendering service: for a channel and session id it builds the
 * stream sessions, and it builds a direct proxy client for the given parameters and listener.
 */
package Viewer.View3D.Fovia;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.volumerendering.lib.client.ClientConnection;
import com.syrobex.volumerendering.lib.client.DirectVrsProxyClient;
import com.syrobex.volumerendering.lib.client.ProxyConnectionListener;
import com.syrobex.volumerendering.lib.client.VrsProxyClient;
import com.syrobex.volumerendering.lib.client.fovia.FoviaClientSession;
import com.syrobex.volumerendering.service.lib.VolumeLoadClientSession;
import com.syrobex.volumerendering.service.protocol.MappedByteBufferCommunicationChannelProvider;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.jboss.netty.channel.Channel;

class LocalClientConnectionFactory implements ClientConnection.ClientConnectionFactory {

    @Override
    public List createSessions(Channel channel, UUID sessionId) {
        // The shared-memory stream session is optional. If its channel cannot be created, the
        // error is logged and only the volume-load session is returned, so callers get one or two
        // sessions.
        final List sessions = Lists.newArrayList();
        try {
            // The channel is named after the session id string, and 8192 is passed for both
            // trailing size arguments.
            sessions.add(
                    new FoviaClientSession(sessionId,
                            new MappedByteBufferCommunicationChannelProvider(sessionId.toString(),
                                    false),
                            8192,
                            8192));

        } catch (IOException e) {
            DebugUtilities.printException("Unable to create a local client fovia stream.", e);
        }

        sessions.add(new VolumeLoadClientSession(channel));

        return ImmutableList.copyOf(sessions);
    }

    @Override
    public VrsProxyClient createVrsProxyClient(ProxyConnectionParameters connectionParameters, ProxyConnectionListener listener) {
        return new DirectVrsProxyClient(connectionParameters, listener);
    }
}
