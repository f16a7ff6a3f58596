/*
 * Tracks the volume source datasets a client has asked to load, keeping one
 * VolumeLoadOperationManager per dataset plus a static, process-wide index from instance UID to
 * dataset. loadVolume creates the per-dataset manager on first use through the Provider and hands
 * it the progress callback. close and removeDataset close managers and release each dataset's data
 * context. The invalidate, reload and query methods walk the tracked datasets and compare each
 * dataset's current context location with a given connection.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingServiceLocation;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class VolumeLoaderManager implements VolumeRenderingService.Listener {

    /**
     * Shared by all instances: setLocalPort changes it for every manager, and getVolumeLocation
     * builds connection parameters from it.
     */
    private static int mLocalPort = 6778;
    /**
     * Static and concurrent, so getVolumeSourceDataset works without an instance. An entry is
     * added on the first load for a UID and removed whenever that dataset's data context is
     * released.
     */
    private static Map<String, VolumeSourceDataset> mUidToSourceDataset = new ConcurrentHashMap<String, VolumeSourceDataset>();

    /**
     * Keyed by dataset, so lookups rely on VolumeSourceDataset equality and hashing. It holds one
     * manager per dataset until close or removeDataset.
     */
    private Map<VolumeSourceDataset, VolumeLoadOperationManager> mVolumeLoadOperationManagers;
    private final ThreadContext mThreadContext;

    private final String mUserName;
    private final URL mBaseUrl;

    final Provider mProvider;
    private final ServiceChooser mServiceChooser;

    public static void setLocalPort(int port) {
        mLocalPort = port;
    }

    public int getLocalPort() {
        return mLocalPort;
    }

    public VolumeLoaderManager(String userName, URL baseUrl, ServiceChooser serviceChooser,
            Provider provider, ThreadContext threadContext) {

        mVolumeLoadOperationManagers = new HashMap<VolumeSourceDataset, VolumeLoadOperationManager>();
        threadContext.ensureThreadContext();

        mUserName = userName;
        mBaseUrl = baseUrl;
        mProvider = provider;
        mThreadContext = threadContext;

        mServiceChooser = serviceChooser;
    }

    public ThreadContext getThreadContext() {
        return mThreadContext;
    }

    public String getSessionId() {
        return mProvider.getSessionId();
    }

    public String getUserName() {
        return mUserName;
    }

    public URL getBaseUrl() {
        return mBaseUrl;
    }

    public ServiceChooser getServiceChooser() {
        return mServiceChooser;
    }

    /**
     * Closes every per-dataset manager and releases each dataset's data context, which also drops
     * its UID from the static index. The map is cleared only after the loop, so the iteration is
     * not disturbed.
     */
    public void close() {
        for (VolumeLoadOperationManager manager : mVolumeLoadOperationManagers.values()) {
            manager.close();
            releaseVolumeDataContext(manager.getVolumeSourceDataset());
        }

        mVolumeLoadOperationManagers.clear();
    }

    public void loadVolume(VolumeSourceDataset sourceDataset, ProgressCallListener progressCallback) {
        mThreadContext.ensureThreadContext();
        String uid = sourceDataset.getInstanceUid();
        // Only the first dataset registered for a UID is kept; a later, different dataset object
        // with the same UID does not replace it in the index.
        if (!mUidToSourceDataset.containsKey(uid)) {
            mUidToSourceDataset.put(uid, sourceDataset);
        }
        // A manager is created once per dataset and reused on later loads, so repeated calls for
        // the same dataset reach the same doLoad.
        VolumeLoadOperationManager manager = mVolumeLoadOperationManagers.get(sourceDataset);
        if (null == manager) {
            manager = new VolumeLoadOperationManager(this, sourceDataset,
                    mProvider.createVrsListFinder(this, sourceDataset));

            mVolumeLoadOperationManagers.put(sourceDataset, manager);
        }
        manager.doLoad(progressCallback);
    }

    /**
     * Removing an unknown dataset is allowed: no manager is closed, but its data context is still
     * released and its UID removed from the index.
     */
    public void removeDataset(VolumeSourceDataset volumeSourceDataset) {
        VolumeLoadOperationManager manager = mVolumeLoadOperationManagers.remove(volumeSourceDataset);
        if (null != manager) {
            manager.close();
        }

        releaseVolumeDataContext(volumeSourceDataset);
    }

    private void releaseVolumeDataContext(VolumeSourceDataset volumeSourceDataset) {
        mUidToSourceDataset.remove(volumeSourceDataset.getInstanceUid());
        volumeSourceDataset.releaseVolumeDataContext();
    }

    /**
     * Marks as invalid each tracked dataset whose current context is at exactly this location
     * (equals). Datasets with no context are skipped.
     */
    public void invalidateAllSources(ConnectionParameters selectedLocation) {
        if (mVolumeLoadOperationManagers.isEmpty()) {
            return;
        }

        for (VolumeSourceDataset volumeSourceDataset : mVolumeLoadOperationManagers.keySet()) {
            VolumeDataContext context = volumeSourceDataset.getVolumeDataContext();
            if (null != context && context.getLocation().equals(selectedLocation)) {
                volumeSourceDataset.markSourceInvalid();
            }
        }

        assert mProvider != null : "VolumeLoaderManager was closed!";
    }

    public void reloadAllSources(ConnectionParameters selectedLocation) {
        if (mVolumeLoadOperationManagers.isEmpty()) {
            return;
        }

        for (VolumeSourceDataset volumeSourceDataset : mVolumeLoadOperationManagers.keySet()) {
            VolumeDataContext context = volumeSourceDataset.getVolumeDataContext();
            // Unlike invalidateAllSources, a dataset with no context yet is also reloaded, and
            // locations match with weakEquals rather than equals. requestReload then skips sources
            // that are not usable.
            if (null == context || context.getLocation().weakEquals(selectedLocation)) {
                requestReload(volumeSourceDataset);
            }
        }

        assert mProvider != null : "VolumeLoaderManager was closed!";
    }

    /**
     * Does nothing while the service manager is not running. Otherwise the counter rises now and
     * falls when the queued task runs, so it counts reload tasks not yet started. Example: three
     * tasks share a counter starting at 0 and run in order. The first and second see 2 and 1, so
     * they skip a local location; only the third, seeing 0, checks a local one.
     */
    public void tryReloadSourceDataset(final VolumeSourceDataset dataset, final AtomicInteger reloadCounter) {
        if (!VolumeRenderingServiceManager.isRunning()) {
            return;
        }
        reloadCounter.addAndGet(1);
        // Runs on the processing thread; local locations are skipped while other reloads are still pending
        VolumeRenderingServiceManager.addRequest(new Runnable() {
            public void run() {
                reloadCounter.decrementAndGet();
                VolumeDataContext volumeDataContext = dataset.getVolumeDataContext();
                if (null == volumeDataContext) {
                    return;
                }
                ConnectionParameters location = volumeDataContext.getLocation();
                if (reloadCounter.get() > 0 && location.isLocal()) {
                    return;
                }

                // The strategy decides whether a reload is needed; the dataset is asked to reload
                // only when it says so.
                VolumeLoadingStrategy strategy = mProvider.findStrategy(location, dataset);
                if (strategy.needsVolumeReload()) {
                    dataset.requestReload();
                }
            }
        });
    }

    /**
     * Returns a new set on each call, holding the tracked datasets whose current context is at
     * exactly this location. Datasets without a context are left out.
     */
    public Set<VolumeSourceDataset> getVolumeSourceDatasets(ConnectionParameters location) {
        Set<VolumeSourceDataset> result = new HashSet<VolumeSourceDataset>();
        for (VolumeSourceDataset volumeSourceDataset : mVolumeLoadOperationManagers.keySet()) {
            VolumeDataContext volumeDataContext = volumeSourceDataset.getVolumeDataContext();
            if (null != volumeDataContext && volumeDataContext.getLocation().equals(location)) {
                result.add(volumeSourceDataset);
            }
        }
        return result;
    }

    /**
     * Static lookup into the UID index; it returns null for a UID that was never loaded or has
     * been released.
     */
    public static VolumeSourceDataset getVolumeSourceDataset(String instanceUid) {
        return mUidToSourceDataset.get(instanceUid);
    }

    public VolumeLoadingStrategy findStrategy(ConnectionParameters location, VolumeSourceDataset dataset) {
        return mProvider.findStrategy(location, dataset);
    }

    public VolumeRenderingService createVolumeRenderingService(ConnectionParameters location) {
        return mProvider.createVolumeRenderingService(location);
    }

    /**
     * A null service location gives parameters built from the local port and provider alone;
     * otherwise the location's own address is passed as well.
     */
    public ConnectionParameters getVolumeLocation(VolumeRenderingServiceLocation location) {
        if (location == null) {
            return new ConnectionParameters(getLocalPort(), mProvider);
        }

        return new ConnectionParameters(location.getLocation(), getLocalPort(), mProvider);
    }

    private void requestReload(VolumeSourceDataset volumeSourceDataset) {
        if (volumeSourceDataset.isSourceUsable()) {
            volumeSourceDataset.requestReload();
        }
    }

    public interface ProgressCallListener {
        public void setProgress(double value, String message);

        public void handleException(Exception exception);
    }

    public interface Provider extends ServiceChooser.SessionIdProvider {

        public VolumeLoadingStrategy findStrategy(ConnectionParameters location, VolumeSourceDataset dataset);

        public VolumeRenderingService createVolumeRenderingService(ConnectionParameters location);

        public VolumeLoadOperationManager.VrsListFinder createVrsListFinder(VolumeLoaderManager manager, VolumeSourceDataset volumeSourceDataset);
    }

    public interface ThreadContext {

        public void ensureThreadContext();

        public void invokeNowOrLater(Runnable safeRunnable);

        public Invoker getInvoker();

    }
}
