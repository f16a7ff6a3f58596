package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

/**
 * VolumeRenderingService is the base class that Volume Rendering Services must extend.
 */
public abstract class VolumeRenderingService {

    protected final Set mListeners = new HashSet();

    /**
     * Connect to the Volume Rendering Service. If connecting to Volume Rendering service fails, throws IOException If
     * connection is lost, either restores the connection, or sets connection exception, which can be retrieved with
     * getGlobalException()
     */
    public abstract void connect() throws IOException;

    /**
     * Check connection to the Volume Rendering Service. If connecting to Volume Rendering service fails, analyse the
     * exception
     */
    public abstract void checkConnection() throws TimeoutException, UnknownHostException, IOException;

    /**
     * Get the reference count of the Service; a count of <code>0</code> means it is ready to be removed.
     */
    public abstract int referenceCount();

    /**
     * Test if the Service is alive.
     * 
     * @return <code>true</code> if the service is alive
     */
    public abstract boolean isAlive();

    /**
     * Inform the server that the given volume load request with the given volume location should be canceled.
     * 
     * @param paramIdString the series instance UID of the volume load to cancel
     */
    public abstract void cancelLoad(String paramIdString);

    /**
     * Perform the actual closure code.
     */
    protected abstract void doClose();

    /*
     * mIsClosed is an atomic reference variable so that its updates and accesses are atomic and there is no need to
     * synchronize these operations.
     */
    private final AtomicBoolean mIsClosed = new AtomicBoolean(false);

    /**
     * Set to true when a connection check is started, and set back to false once checkConnection() has returned or
     * failed. This is used to spawn as few concurrent checkConnection as possible (no multiple concurrent
     * checkConnection are necessary to connect)
     */
    final AtomicBoolean mIsCheckingConnection = new AtomicBoolean(false);

    /**
     * Check for the vrs's connection in a non blocking call by launching a new thread to connect if no thread are
     * currently checking the connection. Users of this method should try to use again even if the connection check
     * failed.
     */
    public final void checkConnectionNonBlocking() {
        // A closed service is never reconnected, and a live one needs no check; both return before
        // the flag is claimed so it is never left set.
        if (isClosed() || isAlive()) {
            return;
        }
        // Only launch another thread to connect if there is currently no thread
        // checking the connection.
        if (!mIsCheckingConnection.compareAndSet(false, true)) {
            return;
        }
        // The check runs on a pooled thread so the manager's processing thread, which calls this
        // every period, is never blocked by a slow connect.
        CallableUtilities.getUnderlyingThreadCache().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    checkConnection();
                    // everything is fine
                } catch (Exception e) {
                    // A failed check is not thrown; it is stored as the global exception for these
                    // connection parameters and handed to matching load operations on the next
                    // connection check.
                    ConnectionParameters connectionParameters = getVolumeLoader().getConnectionParameters();
                    VolumeLoadingException loadingException = new VolumeLoadingException(
                            "Cannot connect VolumeRenderingService for " + connectionParameters, e);
                    VolumeRenderingServiceManager.setGlobalException(VolumeRenderingService.this, loadingException);
                } finally {
                    // wait for at least 1s for the next attempt to connect to avoid busy loop
                    LockSupport.parkNanos(TimeUnit.NANOSECONDS.convert(1000L,
                            TimeUnit.MILLISECONDS));
                    // The flag is cleared only after the one second pause, so repeated calls
                    // during that second return early instead of reconnecting in a tight loop.
                    mIsCheckingConnection.set(false);
                }
            }
        });
    }

    /**
     * This method closes the connection to the Volume Rendering Service.
     */
    public final void close() {
        // The compare-and-set makes close idempotent: doClose runs at most once even if close is
        // called concurrently or repeatedly.
        if (mIsClosed.compareAndSet(false, true)) {
            doClose();
        }
    }

    /**
     * Test if the Service is closed.
     */
    public final boolean isClosed() {
        return mIsClosed.get();
    }

    /**
     * Get the ConnectionParameters for the Volume Rendering Service
     * 
     * @return ConnectionParameters for this Volume Render Service
     */
    public final ConnectionParameters getConnectionParameters() {
        return getVolumeLoader().getConnectionParameters();
    }

    /**
     * Used to get access to the VolumeLoader this service is associated with
     * 
     * @return the VolumeLoader of this service
     */
    public abstract VolumeLoader getVolumeLoader();

    public final void addListener(Listener volumeRenderingServiceListener) {
        mListeners.add(volumeRenderingServiceListener);
    }

    public final void removeListener(Listener volumeRenderingServiceListener) {
        mListeners.remove(volumeRenderingServiceListener);
    }

    /**
     * Listeners are told to invalidate their sources before the loader is released; a release
     * failure is only logged.
     */
    protected void releaseVolumeLoader() {
        VolumeLoader loader = getVolumeLoader();
        if (null != loader) {
            invalidateAllSources();
            try {
                loader.release();
            } catch (IOException ex) {
                DebugManager.getDefault().printException("Error releasing volume loader: ", ex);
            }
        }
    }

    /**
     * Inform all listeners that the Volume Rendering Service should not be used until notified via
     * reloadAllSources(ConnectionParameters).
     */
    protected void invalidateAllSources() {
        // Listeners are iterated without locking, so this must run on the manager's processing
        // thread, which is the only place the listener set is walked here.
        assert VolumeRenderingServiceManager.inProcessingThread();
        VolumeLoader loader = getVolumeLoader();
        assert loader != null;

        Iterator i = mListeners.iterator();
        while (i.hasNext()) {
            Listener vrsListener = (Listener) i.next();
            vrsListener.invalidateAllSources(loader.getConnectionParameters());
        }
    }

    /**
     * Inform all listeners that the Volume Rendering Service is now available for use.
     */
    protected void reloadAllSources() {
        // Same threading rule as invalidateAllSources; listeners are told the connection
        // parameters they should reload from.
        assert VolumeRenderingServiceManager.inProcessingThread();
        VolumeLoader loader = getVolumeLoader();
        assert loader != null;

        Iterator i = mListeners.iterator();
        while (i.hasNext()) {
            Listener vrsListener = (Listener) i.next();
            vrsListener.reloadAllSources(loader.getConnectionParameters());
        }
    }

    /**
     * Monitor callbacks may arrive on any thread, so they only queue a request; the real work then
     * runs on the processing thread.
     */
    protected VrsMonitorListener createVrsMonitorListener(final VolumeRenderingService service) {

        return new VrsMonitorListener() {

            public void vrsIsAvailable() {
                VolumeRenderingServiceManager.addRequest(new VrsIsAvailableRequest(service));
            }

            public void vrsIsUnavailable(Exception ex) {
                VolumeRenderingServiceManager.addRequest(new VrsIsUnavailableRequest(ex, service));
            }
        };
    }

    /**
     * Listener is notified when the state of the Volume Rendering Service changes.
     */
    public interface Listener {

        public void invalidateAllSources(ConnectionParameters volumeLoadingLocation);

        public void reloadAllSources(ConnectionParameters volumeLoadingLocation);
    }

    public final class VrsIsAvailableRequest implements Runnable {

        private final VolumeRenderingService vrs;

        VrsIsAvailableRequest(final VolumeRenderingService vrs) {
            this.vrs = vrs;
        }

        /**
         * Connects, reloads listeners, then reports the live status; any failure along the way is
         * recorded as the global exception instead of being thrown.
         */
        public void run() {
            ConnectionParameters connectionParameters = getVolumeLoader().getConnectionParameters();
            try {
                connect();
                reloadAllSources();
                VolumeRenderingServiceManager.setServerProcessStatus(vrs, vrs.isAlive());
            } catch (Exception ex) {
                VolumeRenderingServiceManager.setGlobalException(vrs, new VolumeLoadingException(
                        "Error trying to connect to volume rendering server " + connectionParameters, ex));
            }
        }
    }

    public final class VrsIsUnavailableRequest implements Runnable {

        private final Exception exception;
        private final VolumeRenderingService vrs;

        VrsIsUnavailableRequest(final Exception ex, final VolumeRenderingService vrs) {
            this.exception = ex;
            this.vrs = vrs;
        }

        public void run() {
            // A service that was already closed is left alone, so a late unavailability notice
            // does not touch released resources.
            if (vrs.isClosed()) {
                return;
            }
            VolumeRenderingServiceManager.setGlobalException(vrs, new VolumeLoadingException(
                    "Rendering server is not yet available", exception));

            // Order matters: listeners invalidate first, then the loader is released, then load
            // operations are marked not alive, and finally listeners are told to reload.
            invalidateAllSources();

            VolumeLoader loader = getVolumeLoader();
            assert loader != null;
            try {
                // A release failure is ignored here because the server is already considered
                // unavailable.
                loader.release();
            } catch (IOException io) {
            }
            VolumeRenderingServiceManager.setServerProcessStatus(vrs, false);

            reloadAllSources();
        }
    }

    public interface VrsMonitorListener {

        public void vrsIsAvailable();

        public void vrsIsUnavailable(Exception ex);
    }

}
