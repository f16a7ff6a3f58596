/*
 * Decides whether to load from a host by trying a direct VRS connection to it within the
 * configured timeout. shouldLoad returns true when connect completes without an exception; any
 * exception is traced and the result is false.
 */
package Viewer.Load;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.volumerendering.lib.client.ClientConnection;
import com.syrobex.volumerendering.lib.client.ClientConnection.ClientConnectionFactory;
import com.syrobex.volumerendering.lib.client.VrsProxyClient;

import java.util.UUID;

public class VrsPingVerifier
    implements ImageLoadPolicy
{
    private final int timeout;

    VrsPingVerifier( int timeout )
    {
        this.timeout = timeout;
    }

    @Override
    public boolean shouldLoad( String host, int port, boolean ssl )
    {
        // Fixed ping identity with no proxy; only the host, port, SSL flag and timeout vary from
        // call to call.
        ProxyConnectionParameters parameters = new ProxyConnectionParameters(
            "VrsPingConnectionVerifier",
            ssl,
            "",
            0,
            0,
            ProxyType.NO_PROXY,
            "VrsPingConnectionVerifier",
            "pingSession" );
        parameters.setDestinationHost( host );
        parameters.setDestinationPort( port );
        parameters.setTimeout( timeout );

        boolean ping = false;

        try
        {
            final ClientConnection client = new ClientConnection(
                parameters,
                VrsProxyClient.NULL_LISTENER,
                createConnectionFactory() );

            UUID id = client.connect();

            // Set before close, so an exception thrown by close still returns true even though the
            // trace reports a failure.
            ping = true;

            client.close();

            DebugManager.getDefault().printTrace(
                "VRS ping direct to host " + host + ", port " + port + " succeeded, connectionId: " + id );

        }
        catch ( Exception ex )
        {
            // Only Exception is caught; Errors propagate to the caller.
            DebugManager.getDefault().printTrace(
                "VRS ping direct to host " + host + ", port " + port + " failed with exception: " + ex.toString() );
        }

        return ping;
    }

    private ClientConnectionFactory createConnectionFactory()
    {
        return new VrsConnectionFactory( this );
    }
}
