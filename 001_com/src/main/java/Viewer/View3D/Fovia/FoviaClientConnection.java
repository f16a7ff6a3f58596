package Viewer.View3D.Fovia;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.volumerendering.lib.client.ClientConnection.ClientConnectionFactory;
import com.syrobex.volumerendering.lib.client.ClientStreamSessionFactory;
import com.syrobex.volumerendering.lib.client.ProxyConnectionListener;
import com.syrobex.volumerendering.lib.client.ServiceChooser.SessionIdProvider;

/**
 * Client side of the volume rendering service, using a <code>ClientStreamSessionFactory</code> for its connections.
 */
public class FoviaClientConnection extends FoviaVolumeService
{
    /**
     * A single factory instance is shared by every FoviaClientConnection.
     */
    private static final ClientConnectionFactory CONNECTION_FACTORY = new ClientStreamSessionFactory();

    /**
     * Constructs a FoviaClientConnection with the given parameters.
     *
     * @param proxy the ProxyConnectionParameters shared by all connections started through a single proxy
     * @param listener the ProxyConnectionListener that will be notified of connection events
     * @param sessionIdProvider generates session ID strings when creating connections
     */
    public FoviaClientConnection(ProxyConnectionParameters proxy,
                                 ProxyConnectionListener listener,
                                 SessionIdProvider sessionIdProvider)
    {
        // The proxy parameters, listener and session id provider are handed unchanged to
        // FoviaVolumeService.
        super(proxy, listener, sessionIdProvider);
    }

    @Override
    protected ClientConnectionFactory createConnectionFactory()
    {
        // Returns the same shared factory on every call.
        return CONNECTION_FACTORY;
    }

	@Override
	public void cancelLoad(String datasetId) { }
}
