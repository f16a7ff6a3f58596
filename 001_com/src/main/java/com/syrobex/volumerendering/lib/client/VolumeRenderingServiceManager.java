package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * VolumeRenderingServiceManager encapsulates volume loading and unloading.
 * <p>
 * Requests are queued and processed on the VolumeRenderingServiceManager's processing thread.
 * 
 * @see VolumeLoaderManager
 */
public class VolumeRenderingServiceManager {

    /**
     * With a 100 ms period, connection checks and load operation work run about ten times a second
     * on the processing thread.
     */
    private static final long PERIOD = 100; // in millis, this is the period of
    // performing VolumeRenderingService connection check, and
    // VolumeLoadOperation update and check exception

    static final Map mVolumeRenderingServices = new HashMap();
    /**
     * Exceptions are written from worker threads and removed on the processing thread, hence a
     * concurrent map; the services map is only used on the processing thread.
     */
    static final Map mExceptions = new ConcurrentHashMap();
    static final LinkedBlockingQueue mRequestQueue = new LinkedBlockingQueue();
    static final AtomicBoolean mRunning = new AtomicBoolean(false);
    private static AtomicReference mProcessingThread = new AtomicReference();

    public static VolumeLoadingException getGlobalException(ConnectionParameters volumeRenderingServiceConnectionParameters) {
        // Reading a global exception removes it, so each recorded exception is delivered only
        // once.
        return (VolumeLoadingException) mExceptions.remove(volumeRenderingServiceConnectionParameters);
    }

    /**
     * Cleanup on shut down.
     */
    public static void close() {
        // Shutdown waits first for all load operations to finish and then for the queue to drain,
        // polling every period; interrupts are swallowed so the wait continues.
        ProcessingThread processingThread = (ProcessingThread) mProcessingThread.get();

        // let all ongoing VolumeLoadOperation to finish
        while (!VolumeLoadOperation.getAllVolumeLoadOperations().isEmpty()) {
            try {
                Thread.sleep(PERIOD);
            } catch (InterruptedException ie) {
            }
        }

        // wait for the queue to empty
        while (!mRequestQueue.isEmpty()) {
            try {
                Thread.sleep(PERIOD);
            } catch (InterruptedException ie) {
            }
        }

        // Only the caller that switches the running flag off performs the cleanup, so concurrent
        // close calls do not clean up twice.
        if (mRunning.compareAndSet(true, false)) {
            if (processingThread != null) {
                try {
                    if (processingThread != null) {
                        // Clearing the running flag makes the processing thread leave its loop and
                        // close all services itself; the join gives it up to one second.
                        processingThread.join(1000);
                    }
                } catch (InterruptedException ie) {
                    DebugManager.getDefault().printWarning(
                            "VolumeRenderingServiceManager InterruptedException in cleanup");
                    // nothing we can do about it.
                }
                // In single-step mode there is no separate thread, so services must be closed here
                // directly.
                if (mSingleStepMode) {
                    processingThread.close();
                }
                mRequestQueue.clear();
                mProcessingThread.compareAndSet(processingThread, null);
                mExceptions.clear();
            }
        }
    }

    public static boolean isRunning() {
        return mRunning.get();
    }

    /**
     * Test if the current Thread is processing Thread for ths VolumeRenderingServiceManager.
     * 
     * @return <code>true</code> if the current Thread is running VolumeRenderingServiceManager, else <code>false</code>
     *         .
     */
    public static boolean inProcessingThread() {
        ProcessingThread processingThread = (ProcessingThread) mProcessingThread.get();
        // Thread ids are compared because in single-step mode the processing thread is the
        // caller's own thread rather than a separate Thread object.
        return processingThread != null && processingThread.getId() == Thread.currentThread().getId();
    }

    /**
     * Adds a DisconnectFromVolumeRenderingService request to the request queue.
     * 
     * @param volumeLoader
     *            The VolumeLoaderManager that will disconnect from the VolumeRenderingService
     */
    static void disconnectFromVrs(ConnectionParameters volumeRenderingServiceConnectionParameters,
            VolumeLoaderManager volumeLoader) {
        assert !mSingleStepMode || inProcessingThread();
        assert mRunning.get();

        addRequest(new DisconnectFromVolumeRenderingService(volumeRenderingServiceConnectionParameters,
                volumeLoader));
    }

    /**
     * Cancel a VolumeLoadingStrategy.
     * 
     * @param strategy
     *            strategy to cancel
     */
    public static void cancelLoad(VolumeLoadingStrategy strategy) {
        assert mRunning.get();
        addRequest(new CancelLoad(strategy));
    }

    /**
     * Queues a connection to the VolumeRenderingService and a VolumeLoadRequest for the given volume source data set.
     * <p>
     * This method is non blocking.
     * 
     * @param volumeLoaderManager
     *            the volume loader manager of the request
     * @param connectionParameters
     *            the volume loading location of the request
     * @param volumeSourceDataset
     *            the volume source data set to be loaded
     * @param volumeLoadingParametersManager
     *            the volume load operation manager of the request
     * @return the strategy used for the load, or <code>null</code> if the volume cannot be loaded
     */
    static VolumeLoadingStrategy requestVolumeLoad(VolumeLoaderManager volumeLoaderManager,
            ConnectionParameters connectionParameters, VolumeSourceDataset volumeSourceDataset,
            VolumeLoadOperationManager volumeLoadingParametersManager) {
        // The processing thread is started lazily on the first load request.
        startProcessingThread();
        // In normal mode requests come from outside the processing thread; in single-step mode the
        // test drives everything from that one thread.
        assert mSingleStepMode ? inProcessingThread() : !inProcessingThread();
        VolumeLoadingStrategy volumeLoadingStrategy = volumeLoaderManager.findStrategy(connectionParameters,
                volumeSourceDataset);
        if (!volumeLoadingStrategy.canBeLoaded()) {
            return null;
        }

        // The connect request is queued before the load request, and the queue is processed in
        // order, so the service exists in the map when the load runs.
        addRequest(new ConnectToVolumeRenderingService(connectionParameters, volumeLoaderManager));

        addRequest(new VolumeLoadRequest(volumeLoaderManager, connectionParameters, volumeLoadingStrategy,
                volumeLoadingParametersManager));
        return volumeLoadingStrategy;
    }

    public static void addRequest(Runnable request) {
        assert mRunning.get();
        try {
            // put on an unbounded queue does not block; an interrupt only prints the stack trace
            // and the request is dropped.
            mRequestQueue.put(request);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects and returns the VolumeRenderingService for the given Volume Loading Location. If the VolumeRenderingSevice
     * cannot be selected an UnsupportedOperationException is thrown.
     * 
     * @see #getVolumeRenderingService(ConnectionParameters)
     * @see VolumeLoadOperation#doWork
     */
    static VolumeRenderingService selectVolumeRenderingService(ConnectionParameters connectionParameters) {
        assert inProcessingThread();
        VolumeRenderingService volumeRenderingService = (VolumeRenderingService) mVolumeRenderingServices
                .get(connectionParameters);
        if (volumeRenderingService == null) {
            // No volume rendering service is known for this location. Fail!
            throw new UnsupportedOperationException("Unknown Volume Rendering Service for: " + connectionParameters);

        }
        return volumeRenderingService;
    }

    /**
     * Records a global VolumeLoadingException for the given volume rendering service. It is handed to the
     * VolumeLoadOperations using the same connection parameters on the next connection check.
     * <p>
     * Can be called from outside the ProcessingThread
     * 
     * @param service
     *            VolumeRenderingService with the problem
     * @param ex
     *            Global Exception
     */
    public static void setGlobalException(VolumeRenderingService service, VolumeLoadingException ex) {
        mExceptions.put(service.getConnectionParameters(), ex);
    }

    /**
     * Sets the Volume Rendering Service status in all the volume load operations with the same volume location.
     */
    static void setServerProcessStatus(VolumeRenderingService volumeRenderingService, boolean isAlive) {
        assert inProcessingThread();
        Collection volumeLoadOperations = VolumeLoadOperation.getAllVolumeLoadOperations();
        Iterator it = volumeLoadOperations.iterator();
        while (it.hasNext()) {
            VolumeLoadOperation volumeLoadOperation = (VolumeLoadOperation) it.next();
            if (volumeLoadOperation.volumeLoaderEquals(volumeRenderingService.getVolumeLoader())) {
                volumeLoadOperation.handleServerStatus(isAlive);
            }
        }

    }

    /**
     * Get the VolumeRenderingService for the given VolumeLoading Location, or <code>null</code> if there is none.
     * 
     * @see #selectVolumeRenderingService(ConnectionParameters)
     */
    public static final VolumeRenderingService getVolumeRenderingService(ConnectionParameters connectionParameters) {
        assert inProcessingThread();
        return (VolumeRenderingService) mVolumeRenderingServices.get(connectionParameters);
    }

    static void checkVolumeRenderingServices() {
        Collection vrsCollection = mVolumeRenderingServices.values();
        Iterator vrsIter = vrsCollection.iterator();
        while (vrsIter.hasNext()) {
            VolumeRenderingService vrs = (VolumeRenderingService) vrsIter.next();
            checkConnection(vrs);
        }
    }

    /**
     * Try to perform the next action for all the volume load operations
     */
    static void volumeLoadOperationDoWork() {
        Collection volumeLoadOperations = VolumeLoadOperation.getAllVolumeLoadOperations();
        Iterator it = volumeLoadOperations.iterator();
        while (it.hasNext()) {
            VolumeLoadOperation volumeLoadOperation = (VolumeLoadOperation) it.next();
            try {
                volumeLoadOperation.doWork();
            } catch (Exception e) {
                volumeLoadOperation.setException(e);
            }
        }
    }

    private static void startProcessingThread() {
        if (mRunning.compareAndSet(false, true)) {

            ProcessingThread processingThread = new ProcessingThread("VrsManagerProcessingThread");
            // Spins until a previous close has cleared the old thread reference, so two processing
            // threads are never registered at once.
            while (!mProcessingThread.compareAndSet(null, processingThread)) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
            processingThread.start();
        }
    }

    static void checkConnection(VolumeRenderingService volumeRenderingService) {
        ConnectionParameters volumeRenderingServiceConnectionParameters = volumeRenderingService
                .getConnectionParameters();
        checkGlobalException(volumeRenderingServiceConnectionParameters);
        if (!mSingleStepMode) {
            volumeRenderingService.checkConnectionNonBlocking();
        } else {
            try {
                volumeRenderingService.checkConnection();
            } catch (Exception e) {
                mExceptions.put(volumeRenderingServiceConnectionParameters, new VolumeLoadingException(
                        "Cannot connect VolumeRenderingService for " + volumeRenderingServiceConnectionParameters, e));
            }
        }
    }

    static void checkGlobalException(ConnectionParameters volumeLoadingLocation) {
        VolumeLoadingException ex = getGlobalException(volumeLoadingLocation);
        if (ex != null) {
            Collection volumeLoadOperations = VolumeLoadOperation.getAllVolumeLoadOperations();
            Iterator it = volumeLoadOperations.iterator();
            while (it.hasNext()) {
                VolumeLoadOperation volumeLoadOperation = (VolumeLoadOperation) it.next();
                if (volumeLoadOperation.getLoader().getConnectionParameters().equals(volumeLoadingLocation)) {
                    volumeLoadOperation.setException(ex);
                }
            }
        }
    }

    /* SINGLE STEP EXECUTION METHODS FOLLOW */

    static volatile boolean mSingleStepMode = false;

    static void setSingleStepMode(boolean singleStepMode) {
        mSingleStepMode = singleStepMode;
        // Switching mode discards queued requests, which were meant for the other mode.
        mRequestQueue.clear();
        startProcessingThread();
    }

    /**
     * Step request that can be added to the queue to force {@link #checkVolumeRenderingServices} and
     * {@link #volumeLoadOperationDoWork} to be invoked after all the previously enqueued requests have been processed.
     * Requires the single-step mode ({@link #mSingleStepMode}).
     */
    final static Runnable STEP_REQUEST = new Runnable() {

        @Override
        public void run() {
            // Empty implementation of the step request.

        }
    };

    /**
     * Adds the {@link #STEP_REQUEST} to the queue and then processes a single request in the processing thread.
     * Requires the single-step mode ({@link #mSingleStepMode}), and requires that the queue is currently empty.
     */
    static void step() {
        assert mSingleStepMode;
        assert mRequestQueue.size() == 0;
        addRequest(STEP_REQUEST);
        // The step request is queued into an empty queue, so this single doRun must process
        // exactly it and then run the checks and load operation work.
        Runnable r = ((ProcessingThread) mProcessingThread.get()).doRun();
        assert r == STEP_REQUEST;
    }

    /**
     * Processes a single request that is in the queue. Requires the single-step mode ( {@link #mSingleStepMode}), and
     * requires that the queue has at least one request.
     */
    static Runnable processQueuedRequest() {
        assert mSingleStepMode;
        assert mRequestQueue.size() > 0;
        Runnable r = ((ProcessingThread) mProcessingThread.get()).doRun();
        assert r != null;
        return r;
    }

    /**
     * For testing: returns the current request queue size (with single-step mode).
     */
    static int requestQueueSize() {
        return mRequestQueue.size();
    }

    public static class CancelLoad implements Runnable {

        private final VolumeLoadingStrategy mVLS;

        CancelLoad(VolumeLoadingStrategy vls) {
            mVLS = vls;
        }

        public void run() {
            assert VolumeRenderingServiceManager.inProcessingThread();
            ConnectionParameters key = mVLS.getVolumeLoadOperationKey().getVolumeLocation();
            VolumeRenderingService vrs = (VolumeRenderingService) VolumeRenderingServiceManager.mVolumeRenderingServices
                    .get(key);
            if (null == vrs) {
                // no volume rendering service is registered for this location
                return;
            }
            mVLS.cancel();
            vrs.cancelLoad(mVLS.getVolumeLoadingParameters().getSeriesInstanceUid());
        }

    }

    public static class ConnectToVolumeRenderingService implements Runnable {

        private final VolumeLoaderManager mVLM;
        private final ConnectionParameters mVL;

        ConnectionParameters getConnectionParameters() {
            return mVL;
        }

        VolumeLoaderManager getVolumeLoaderManager() {
            return mVLM;
        }

        ConnectToVolumeRenderingService(ConnectionParameters url, VolumeLoaderManager loader) {
            mVL = url;
            mVLM = loader;
        }

        public void run() {
            assert VolumeRenderingServiceManager.inProcessingThread();
            ConnectionParameters key = mVL;
            VolumeRenderingService vrs = (VolumeRenderingService) VolumeRenderingServiceManager.mVolumeRenderingServices
                    .get(key);
            if (null == vrs) {
                vrs = mVLM.createVolumeRenderingService(key);
                // The service is created and registered once per connection parameters; the loader
                // manager is added as a listener only at creation.
                VolumeRenderingServiceManager.mVolumeRenderingServices.put(key, vrs);
                vrs.addListener(mVLM);
            }
            VolumeRenderingServiceManager.checkConnection(vrs);
        }

    }

    public static class DisconnectFromVolumeRenderingService implements Runnable {

        private final VolumeLoaderManager mVLM;
        private final ConnectionParameters mVL;

        DisconnectFromVolumeRenderingService(ConnectionParameters url, VolumeLoaderManager loaderManager) {
            mVL = url;
            mVLM = loaderManager;
        }

        public void run() {
            assert VolumeRenderingServiceManager.inProcessingThread();

            ConnectionParameters key = mVL;

            VolumeRenderingService s = (VolumeRenderingService) VolumeRenderingServiceManager.mVolumeRenderingServices
                    .get(key);
            if (null == s) {
                // no volume rendering service is registered for this location
                return;
            }
            try {

                // The listener is removed only when the loader manager has no datasets left at
                // this location.
                if (mVLM.getVolumeSourceDatasets(key).size() == 0) {
                    s.removeListener(mVLM);
                }
                int refCount = s.referenceCount();
                assert refCount >= 0 : "Too many disconnects for VolumeRenderingService for url " + mVL + " refCount="
                        + refCount;

                // The service is closed and unregistered only once its reference count reaches
                // zero; a negative count means more disconnects than connects.
                if (0 == refCount) {
                    s.close();
                    mVolumeRenderingServices.remove(key);
                }
            } catch (Exception ex) {
                // A disconnect failure is recorded as the global exception for that service rather
                // than thrown.
                mExceptions.put(s.getConnectionParameters(), new VolumeLoadingException(
                        "Cannot disconnect from VolumeRenderingService for url " + mVL, ex));
            }
        }

    }

    static class ProcessingThread implements Runnable {

        private long nextCheckTime = System.currentTimeMillis() + PERIOD;
        private final Thread mThread;
        private final long mTid;

        public ProcessingThread(String name) {
            if (!mSingleStepMode) {
                mThread = new Thread(this, name);
                mTid = mThread.getId();
            } else {
                mThread = null;
                mTid = Thread.currentThread().getId();
            }
        }

        long getId() {
            return mTid;
        }

        void start() {
            if (!mSingleStepMode) {
                assert mThread != null;
                mThread.start();
            }
        }

        void join(long millis) throws InterruptedException {
            if (!mSingleStepMode) {
                assert mThread != null;
                mThread.join(millis);
            }
        }

        Runnable doRun() {
            try {
                // wait at most until nextCheckTime then check the volume
                // rendering server connection
                long delay = nextCheckTime - System.currentTimeMillis();
                Runnable r = (Runnable) mRequestQueue.poll(delay, TimeUnit.MILLISECONDS);
                if (null != r) {
                    r.run();
                }
                long now = System.currentTimeMillis();
                // In single-step mode checks run on every call, but load operation work runs only
                // for the step request, so a test can process queued requests without advancing
                // loads.
                if (now >= nextCheckTime || mSingleStepMode) {
                    checkVolumeRenderingServices();
                    if (!mSingleStepMode || r == STEP_REQUEST) {
                        volumeLoadOperationDoWork();
                    }
                    nextCheckTime = now + PERIOD;
                }
                return r;
            } catch (Exception e) {
                DebugManager.getDefault().printException("VolumeRenderingServiceManager: Exception in processing thread.",
                        e);
                return null;
            }
        }

        /**
         * Closes and removes all the volume rendering services.
         */
        void close() {

            Collection vrsCollection = mVolumeRenderingServices.values();
            Iterator vrsIter = vrsCollection.iterator();
            while (vrsIter.hasNext()) {
                VolumeRenderingService s = (VolumeRenderingService) vrsIter.next();
                s.close();
            }
            mVolumeRenderingServices.clear();
        }

        public void run() {
            // The loop ends once the running flag is cleared by close, then every service is
            // closed on this thread.
            while (mRunning.get()) {
                doRun();
            }
            close();

        }
    }
}
