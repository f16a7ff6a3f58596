/*
 * Rendering service variant that talks to a locally launched server process. Before handing out
 * its connection factory, it waits for LocalVrsAppLauncher to report the server alive. Once
 * connected, it attaches its own LocalVolumeDataSource to the volume-loading stream session. On
 * close, it queues its loader with the launcher so that a later stop can wait for that loader to
 * disconnect.
 */
package Viewer.View3D.Fovia;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.volumerendering.lib.client.ClientConnection;
import com.syrobex.volumerendering.lib.client.ProxyConnectionListener;
import com.syrobex.volumerendering.lib.client.ServiceChooser;
import com.syrobex.volumerendering.service.lib.VolumeLoadClientSession;
import com.syrobex.volumerendering.service.protocol.StreamSession;
import com.syrobex.volumerendering.service.protocol.StreamType;

public class LocalVolumeRenderingService extends FoviaVolumeService {
    /**
     * Shared by every instance; LocalClientConnectionFactory holds no fields.
     */
    private static final ClientConnection.ClientConnectionFactory CONNECTION_FACTORY =
            new LocalClientConnectionFactory();

    private final LocalVolumeDataSource volumeDataSource = new LocalVolumeDataSource();

    private static final int DEFAULT_BUFFER_SIZE = 8192;
    private static final int DEFAULT_CHUNK_SIZE = DEFAULT_BUFFER_SIZE;

    public LocalVolumeRenderingService(ProxyConnectionParameters connectionParameters,
            ProxyConnectionListener proxyConnectionListener,
            ServiceChooser.SessionIdProvider sessionIdProvider) {
        super(connectionParameters, proxyConnectionListener, sessionIdProvider);
    }

    @Override
    protected void onConnected() {
        // If the client has no volume-loading session, no data source is attached.
        final StreamSession volumeLoadSession = loader.getVolumeRenderingClient().getStreamSession(StreamType.IV_VOLUME_LOADING);
        if (volumeLoadSession != null) {
            VolumeLoadClientSession clientSession = (VolumeLoadClientSession) volumeLoadSession;
            clientSession.setVolumeDataSource(volumeDataSource);
        }
    }

    @Override
    protected ClientConnection.ClientConnectionFactory createConnectionFactory() {
        waitForLocalService();
        return CONNECTION_FACTORY;
    }

    /**
     * Polls every 100 ms, with at most 51 checks and 50 sleeps (about 5 s), and returns either
     * way; the caller is not told whether the server came up.
     */
    private void waitForLocalService() {
        int i = 50;
        while (!LocalVrsAppLauncher.isServerRunning()) {
            if (--i < 0) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignore) {
            }
        }
    }

    @Override
    protected void doClose() {
        assert volumeDataSource.isIdle() : "Prematurely closing LocalVolumeRenderingService.";
        // Queuing the loader lets stopLocalVrs's drain wait for it to disconnect before the user
        // count drops.
        LocalVrsAppLauncher.enqueueLoader(getVolumeLoader());
        super.doClose();
    }

    @Override
    public void cancelLoad(String reason) {
        volumeDataSource.cancelLoad(reason);
    }
}
