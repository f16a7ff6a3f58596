/*
 * Supplies the volume loader manager with per-connection and per-dataset pieces: a loading
 * strategy, a rendering service, the session id and a VRS list finder. Local connections get a
 * FoviaDataSource strategy and a LocalVolumeRenderingService built from proxy parameters filled in
 * here. Remote connections get a RemoteVolumeLoadingStrategy and a FoviaClientConnection whose
 * proxy setup and listener come from the owning feature. Usernames come from owner.session, while
 * getSessionId reads this provider's own session field.
 */
package MelvaVo;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.lib.client.VolumeLoadOperationManager;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeLoadingStrategy;
import com.syrobex.volumerendering.lib.client.VolumeRenderingService;
import com.syrobex.volumerendering.lib.client.VolumeSourceDataset;
import com.syrobex.volumerendering.lib.client.VrsListFinder;
import com.syrobex.volumerendering.lib.client.VrsProxyClient;

import Viewer.Session.ViewerSession;
import Viewer.View3D.Fovia.FoviaDataSource;
import Viewer.View3D.Fovia.FoviaClientConnection;
import Viewer.View3D.Fovia.FoviaSourceDataset;
import Viewer.View3D.Fovia.LocalVolumeRenderingService;
import Viewer.View3D.Fovia.RemoteVolumeLoadingStrategy;

class FoviaLoaderProvider implements VolumeLoaderManager.Provider {
    final VolumeRenderingFeature owner;
    final ViewerSession session;
    
    FoviaLoaderProvider(VolumeRenderingFeature owner_, ViewerSession session_)
    {
        owner = owner_;
        session = session_;
    }
    
    public VrsListFinder buildVrsListFinder(VolumeLoaderManager vlm, VolumeSourceDataset vsd)
    {
        // Both casts assume a FoviaSourceDataset; any other VolumeSourceDataset fails here with
        // ClassCastException.
        DataSet dataset = ((FoviaSourceDataset)vsd).getSource().getDataSet();
        AbstractSeries s = dataset.getDataSource();
        String host = null;
        // A host is only known for PACS-located series; for any other source the finder gets a
        // null host.
        if (s instanceof PacsSeriesLocation)
        {
            host = ((PacsSeriesLocation)s).getHostName();
        }
        return new VrsListFinder(new VrsListFinder.VrsListParams(vlm.getBaseUrl(), vlm.getUserName(), this),
                host, dataset.getSeriesInstanceUid());
    }
    
    @Override
    public VolumeLoadingStrategy findStrategy(ConnectionParameters clientConnection, VolumeSourceDataset dataset)
    {
        FoviaSourceDataset fsd = (FoviaSourceDataset)dataset;
        if (clientConnection.isLocal())
        {
            // The strategy depends only on whether the connection is local; both kinds receive the
            // same username, connection and dataset.
            return new FoviaDataSource(owner.session.getUsername(), clientConnection, fsd);
        }
        else
        {
            return new RemoteVolumeLoadingStrategy(owner.session.getUsername(), clientConnection, fsd);
        }
    }
    
    @Override
    public VolumeRenderingService createVolumeRenderingService(final ConnectionParameters connectionParameters) {
        String host = connectionParameters.getHost();
        int port = connectionParameters.getPort();
        if (connectionParameters.isLocal()) {
            final ProxyConnectionParameters params = new ProxyConnectionParameters();
            // The local path skips the owner's proxy configuration and points the parameters
            // straight at the connection's host, port and session id.
            params.setClientId("Local IV");
            params.setUsername(owner.session.getUsername());
            params.setSessionId(connectionParameters.getSessionId());
            params.setDestinationHost(host);
            params.setDestinationPort(port);
            return new LocalVolumeRenderingService(params, VrsProxyClient.NULL_LISTENER, this);
        }
        else
        {
            // The remote path asks the owner for proxy parameters, then for a listener matched to
            // the proxy type those parameters carry.
            ProxyConnectionParameters proxyConnectionParameters = owner.configureProxy(host, port);
            FoviaClientConnection clientConnection = new FoviaClientConnection(proxyConnectionParameters, owner.createProxyListener(proxyConnectionParameters.getProxyType()), this);
            return clientConnection;
        }
    }
    
    @Override
    public String getSessionId() {
        return this.session.getSessionId();
    }
    
    @Override
    public VolumeLoadOperationManager.VrsListFinder createVrsListFinder(final VolumeLoaderManager defaultVolumeLoaderManager, final VolumeSourceDataset sourceDataset) {
        // The loader manager's hook; it delegates to buildVrsListFinder.
        return this.buildVrsListFinder(defaultVolumeLoaderManager, sourceDataset);
    }
}
