/*
 * Connection factory for the VRS ping check: it opens direct proxy clients and creates no sessions
 * on a connection.
 */
package Viewer.Load;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.volumerendering.lib.client.ClientConnection.ClientConnectionFactory;
import com.syrobex.volumerendering.lib.client.DirectVrsProxyClient;
import com.syrobex.volumerendering.lib.client.ProxyConnectionListener;
import com.syrobex.volumerendering.lib.client.VrsProxyClient;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.jboss.netty.channel.Channel;

class VrsConnectionFactory
    implements ClientConnectionFactory
{
    final VrsPingVerifier owner;

    VrsConnectionFactory( VrsPingVerifier owner )
    {
        this.owner = owner;
    }

    @Override
    public VrsProxyClient createVrsProxyClient( ProxyConnectionParameters parameters,
        ProxyConnectionListener statusListener )
    {
        // A direct client built from the given parameters and status listener.
        return new DirectVrsProxyClient(
            parameters,
            statusListener );
    }

    @Override
    public List createSessions( Channel channel, UUID connectionId )
    {
        // An empty, immutable list, so a ping connection carries no sessions.
        return Collections.EMPTY_LIST;
    }

}
