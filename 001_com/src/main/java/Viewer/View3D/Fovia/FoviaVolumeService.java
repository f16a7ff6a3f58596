/*
 * Abstract volume rendering service that leaves connecting, reference counting and liveness to a
 * FoviaVolumeLoader built in the constructor. Subclasses supply the connection factory and may
 * hook onConnected. checkConnection tries to connect and records a connect failure as the
 * manager's global exception instead of throwing. It then compares the loader's state with
 * vrsAvailable, so the monitor listener hears only about changes between available and
 * unavailable. Closing releases the loader through releaseVolumeLoader.
 */
package Viewer.View3D.Fovia;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.volumerendering.lib.client.ClientConnection.ClientConnectionFactory;
import com.syrobex.volumerendering.lib.client.ProxyConnectionListener;
import com.syrobex.volumerendering.lib.client.ServiceChooser.SessionIdProvider;
import com.syrobex.volumerendering.lib.client.VolumeLoader;
import com.syrobex.volumerendering.lib.client.VolumeRenderingService;
import com.syrobex.volumerendering.lib.client.VolumeRenderingService.VrsMonitorListener;
import com.syrobex.volumerendering.lib.client.VolumeRenderingServiceManager;
import com.syrobex.volumerendering.lib.client.fovia.FoviaVolumeLoader;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Volume rendering service backed by a FoviaVolumeLoader.
 */
public abstract class FoviaVolumeService extends VolumeRenderingService {
    protected volatile FoviaVolumeLoader loader;
    protected final VrsMonitorListener monitorListener;
    /**
     * Last availability reported to monitorListener. It starts false, so the first successful
     * check reports the service as available.
     */
    protected final AtomicBoolean vrsAvailable = new AtomicBoolean( false );

    public FoviaVolumeService( ProxyConnectionParameters proxyParams, ProxyConnectionListener proxyListener,
        SessionIdProvider sessionIdProvider ) {
        this.loader = new FoviaVolumeLoader( proxyParams, proxyListener, sessionIdProvider );
        // createVrsMonitorListener receives this before the constructor finishes, so a subclass
        // override still sees its own fields unset.
        this.monitorListener = createVrsMonitorListener( this );
    }

    protected abstract ClientConnectionFactory createConnectionFactory();

    @Override
    public final void connect() throws IOException {
        // Nothing happens once the service is closed or the loader is already connected.
        // onConnected runs only after a fresh connect that did not throw.
        if( isClosed() || loader.isConnected() ) {
            return;
        }
        loader.connect( createConnectionFactory() );
        onConnected();
    }

    @Override
    public final int referenceCount() {
        return loader.referenceCount();
    }

    @Override
    public final VolumeLoader getVolumeLoader() {
        return loader;
    }

    /**
     * Invoked after the underlying service is connected. Derived classes can override to perform additional processing
     * subsequent to connection.
     */
    protected void onConnected() {
    }

    @Override
    public void checkConnection() throws TimeoutException, UnknownHostException, IOException {
        try {
            connect();
        }
        catch( IOException ex ) {
            // The failure is recorded rather than rethrown, so the availability check below still
            // runs.
            VolumeRenderingServiceManager.setGlobalException(
                this,
                new VolumeLoadingException( "Failed to connect to the VRS " + loader.getConnectionParameters(), ex ) );
        }

        boolean isConnected = loader.isConnected();
        // compareAndSet makes each change fire once; for example, two failed checks in a row warn
        // and notify only on the first.
        if( !isConnected && vrsAvailable.compareAndSet( true, false ) ) {
            DebugManager.getDefault().printWarning( "The Volume Rendering Service failed to respond to ping" );
            monitorListener.vrsIsUnavailable( new TimeoutException( "The Volume Rendering Service failed to respond to ping" ) );
        }
        else if( isConnected && vrsAvailable.compareAndSet( false, true ) ) {
            monitorListener.vrsIsAvailable();
        }

    }

    /**
     * Releases the volume loader when the service is closed.
     */
    @Override
    protected void doClose() {
        releaseVolumeLoader();
    }

    @Override
    public boolean isAlive() {
        return loader.isConnected();
    }
}
