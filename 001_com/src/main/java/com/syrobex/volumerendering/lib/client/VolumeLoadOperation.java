/*
 * Drives one volume load as a state machine over WorkStep. The constructor registers the operation
 * in a static map by its key and takes a loader reference; after that, each doWork call runs the
 * handler for the current step. Unless single-step mode was on at construction, a handler that
 * changes the step calls doWork again, so one call can run from waiting for the server through
 * loading, success or failure, and cleanup. Cancel and exception flags are checked at step
 * boundaries. The CLEANUP step removes the registry entry, releases the loader reference and calls
 * handleFinally. The asserts expect callers on the processing thread.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Cancelable volume loading work, advanced step by step through {@link WorkStep}.
 */
public final class VolumeLoadOperation {
    /**
     * Callbacks invoked from the step handlers; the boolean results of loadVolumeFromVrs and
     * handleSuccess choose the next step.
     */
    public static interface Listener {
        /**
         * @return true if the volume should be loaded in VRS now, false to finish without loading.
         */
        boolean loadVolumeFromVrs(final ConnectionParameters connectionParameters);

        /**
         * @return true when the operation is done, false to load the volume again.
         */
        boolean handleSuccess(final ConnectionParameters connectionParameters, final VolumeDataContext volumeDataContext);

        /**
         * Called from doExceptionOrCanceled when an exception was stored; handleCancel may follow
         * if the operation was also canceled.
         */
        void handleException(final ConnectionParameters connectionParameters, final Exception exception);

        void handleCancel(final ConnectionParameters connectionParameters);

        /**
         * Called once when the operation finishes, after the loader reference is released.
         */
        void handleFinally(final ConnectionParameters connectionParameters);

        /**
         * While waiting it receives 0.0 with a server status message; while loading and not
         * canceled it receives the monitor's factor with LOAD_VOLUME.
         */
        void setProgress(double progressFactor, String message);
    }

    /**
     * Only doWork dispatches on these values. FINAL has no handler, so doWork does nothing once it
     * is reached, and EXCEPTION and CANCELED share one handler.
     */
    enum WorkStep
    {
        INIT,
        START_VOLUME_LOAD,
        MONITOR_LOADING_PROGRESS,
        VOLUME_LOADED,
        CANCELED,
        EXCEPTION,
        CLEANUP,
        WAIT_FOR_VRS,
        FINAL
    }

    static final String RENDERING_SERVER_NOT_ALIVE = "Rendering Server not Alive";
    static final String RENDERING_SERVER_ALIVE     = "Rendering Server Alive";
    static final String LOAD_VOLUME                = "Load Volume";

    /** When set, new operations advance only one step per doWork call */
    private static boolean mSingleStepMode = false;
    /**
     * Clearing the registry drops every tracked operation; operations already built keep their own
     * copy of the mode in mSingleStep.
     */
    public static void setSingleStepMode(final boolean enable) {
        mSingleStepMode = enable;
        mVolumeLoadOperations.clear();
    }

    /**
     * Live operations by key; entries are added in the constructor and removed in doCleanup.
     */
    private static final Map<VolumeLoadOperationKey, VolumeLoadOperation> mVolumeLoadOperations = new ConcurrentHashMap<VolumeLoadOperationKey, VolumeLoadOperation>();

    private WorkStep mWorkStep;
    /**
     * Set by cancel, which has no processing-thread assertion; it is read only at step boundaries,
     * so cancellation takes effect in the next handler that checks it.
     */
    private final AtomicBoolean mIsCanceled = new AtomicBoolean(false);
    private final VolumeLoadOperationKey mKey;
    private final Listener mListener;

    private final VolumeLoadingParameters mVolumeLoadingParameters;

    private final VolumeLoader            mLoader;
    private final Runnable                mAfterRelease;
    private final boolean                 mSingleStep;
    private VolumeLoadingProgressMonitor  mProgressMonitor;
    private Exception mException;

    VolumeLoadOperation(final VolumeLoader           loader,
                        final VolumeLoadOperationKey key,
                        final Listener               listener,
                        final VolumeLoadingParameters parameters,
                        final Runnable afterReleaseTask) {
    	assert VolumeRenderingServiceManager.inProcessingThread();

        // Copies the global mode so later setSingleStepMode calls do not change how this operation
        // advances.
        mSingleStep               = mSingleStepMode;
        mLoader                   = loader;
        mKey                      = key;
        mListener                 = listener;
        mVolumeLoadingParameters  = parameters;
        mAfterRelease             = afterReleaseTask;
        // A second operation with an equal key replaces the first in the registry; the first one's
        // cleanup then leaves the newer entry in place.
        mVolumeLoadOperations.put(mKey, this);
        // mWorkStep starts out null, so this first transition is always logged.
        updateWorkStep(WorkStep.INIT);
        // Held until doCleanup decrements it.
        mLoader.incrementReference();
    }

    VolumeLoadOperation(final VolumeLoader            loader,
            final VolumeLoadOperationKey key,
            final Listener               listener,
            final VolumeLoadingParameters parameters) {
    	this(loader, key, listener, parameters, null);
    }

    static Collection<VolumeLoadOperation> getAllVolumeLoadOperations() {
        return mVolumeLoadOperations.values();
    }

    public static VolumeLoadOperation get(final VolumeLoadOperationKey key) {
        return mVolumeLoadOperations.get(key);
    }

    boolean volumeLoaderEquals(final VolumeLoader currentVolumeLoader) {
        return mLoader == currentVolumeLoader;
    }

    VolumeLoader getLoader() {
        return mLoader;
    }

    WorkStep getWorkStep() {
        return mWorkStep;
    }

    Exception getException() {
        return mException;
    }

    public void cancel() {
        mIsCanceled.set(true);
    }

    /**
     * Ignored in EXCEPTION, CLEANUP or FINAL, so the first stored error is kept. During
     * MONITOR_LOADING_PROGRESS the exception is only stored, and doVolumeLoaded acts on it after
     * progress reaches 1.0.
     */
    public void setException(final Exception exception) {
    	assert VolumeRenderingServiceManager.inProcessingThread();
        if(mWorkStep == WorkStep.CLEANUP || mWorkStep == WorkStep.FINAL  || mWorkStep == WorkStep.EXCEPTION) {
            return;
        }
        mException = exception;
        if (mWorkStep != WorkStep.MONITOR_LOADING_PROGRESS) {
            updateWorkStep(WorkStep.EXCEPTION);
        }
    }

    /**
     * A dead server moves the operation back to WAIT_FOR_VRS and reports zero progress.
     * doWaitForVrs then checks cancel and connection. If the server is alive and the operation is
     * in another step, the closing check in doWaitForVrs calls doWork, which runs that step's
     * handler.
     */
    void handleServerStatus(final boolean isRendererAlive) {
        assert VolumeRenderingServiceManager.inProcessingThread();
        if (!isRendererAlive) {
            updateWorkStep(WorkStep.WAIT_FOR_VRS);
            mListener.setProgress(0.0, RENDERING_SERVER_NOT_ALIVE);
        }
        doWaitForVrs();
    }

    /**
     * Runs the handler for the current step. The handlers recurse when the step changed and
     * single-step mode is off, so the call returns when a step must wait (not connected, progress
     * below 1.0) or FINAL is reached.
     */
    void doWork() {
        switch (mWorkStep)
        {
        case INIT:
            doInit();
            break;
        case START_VOLUME_LOAD:
            doStartVolumeLoad();
            break;
        case MONITOR_LOADING_PROGRESS:
            doMonitorLoadingProgress();
            break;
        case VOLUME_LOADED:
            doVolumeLoaded();
            break;
        case EXCEPTION: // fall through to CANCELED
        case CANCELED:
            doExceptionOrCanceled();
            break;
        case CLEANUP:
            doCleanup();
            break;
        case WAIT_FOR_VRS:
            doWaitForVrs();
            break;
        default:
            break;
        }
    }

    private void doInit() {
        updateWorkStep(WorkStep.WAIT_FOR_VRS);
        if (!mSingleStep) {
            doWork();
        }
    }

    /**
     * Cancel takes precedence over the connection check: a canceled operation goes to CANCELED,
     * then CLEANUP. If the loader is not connected, the step stays WAIT_FOR_VRS and the method
     * returns, so a later doWork or handleServerStatus must retry.
     */
    private void doWaitForVrs() {
        if (mIsCanceled.get()) {
            updateWorkStep(WorkStep.CANCELED);
        }
        else if (mLoader.isConnected() && (mWorkStep == WorkStep.WAIT_FOR_VRS)) {
            updateWorkStep(WorkStep.START_VOLUME_LOAD);
            mListener.setProgress(0.0, RENDERING_SERVER_ALIVE);
        }
        if (mWorkStep != WorkStep.WAIT_FOR_VRS && !mSingleStep) {
            doWork();
        }
    }

    /**
     * If the listener declines, the operation goes straight to CLEANUP without handleException or
     * handleCancel. An IOException from startLoadVolume passes through setException and leads to
     * EXCEPTION.
     */
    private void doStartVolumeLoad() {
        try {
            if (mIsCanceled.get()) {
                updateWorkStep(WorkStep.CANCELED);
            } else if (mListener.loadVolumeFromVrs(mLoader.getConnectionParameters()) == false) {
                updateWorkStep(WorkStep.CLEANUP);
            } else {
                // Later steps poll this monitor and read the loaded volume from it.
                mProgressMonitor = mLoader.startLoadVolume(mVolumeLoadingParameters, mAfterRelease);
                updateWorkStep(WorkStep.MONITOR_LOADING_PROGRESS);
            }
        } catch (final IOException e) {
            setException(e);
        } finally {
            if (mWorkStep != WorkStep.START_VOLUME_LOAD && !mSingleStep) {
                doWork();
            }
        }
    }

    /**
     * Polls once per call. For example, 0.4 is reported and the step is unchanged, so the method
     * returns and the next doWork polls again; 1.0 moves to VOLUME_LOADED and continues.
     * Exceptions here, including from setProgress, bypass setException and overwrite any stored
     * one.
     */
    private void doMonitorLoadingProgress(){
        try {
            final double volumeDownloadProgressFactor = mProgressMonitor.getProgress();
            if (!mIsCanceled.get()) {
                mListener.setProgress(volumeDownloadProgressFactor, LOAD_VOLUME);
            }
            if (volumeDownloadProgressFactor == 1.0){
                // If progress overshoots 1.0, this step is never reached.
                updateWorkStep(WorkStep.VOLUME_LOADED);
            }
        } catch (final Exception e) {
            mException = e;
            updateWorkStep(WorkStep.EXCEPTION);
        } finally {
            if (mWorkStep != WorkStep.MONITOR_LOADING_PROGRESS && !mSingleStep) {
                doWork();
            }
        }
    }

    /**
     * Checks in order: a stored exception (for example one set while monitoring), then cancel,
     * then the listener. In the first two cases the loaded volume is released before leaving. If
     * handleSuccess returns false, the step goes back to START_VOLUME_LOAD, which asks
     * loadVolumeFromVrs again.
     */
    private void doVolumeLoaded() {
        try {
            final VolumeDataContext volumeDataContext = mProgressMonitor.getVolumeDataContext();
            if (mException != null) {
                volumeDataContext.releaseVolume();
                updateWorkStep(WorkStep.EXCEPTION);
            } else if (mIsCanceled.get()) {
                volumeDataContext.releaseVolume();
                updateWorkStep(WorkStep.CANCELED);
            } else if (mListener.handleSuccess(mLoader.getConnectionParameters(), volumeDataContext)){
                updateWorkStep(WorkStep.CLEANUP);
            } else {    // Listener object requests the volume to be loaded again.
                updateWorkStep(WorkStep.START_VOLUME_LOAD);
            }
        } catch (final Exception e) {
            setException(e);
        } finally {
            // Re-checks the stored exception so that one set while this handler ran leads to
            // EXCEPTION instead of the step chosen above.
            if (mException != null) {
                updateWorkStep(WorkStep.EXCEPTION);
            }
            if (!mSingleStep) {
                doWork();
            }
        }
    }

    /**
     * Both callbacks fire when the operation was canceled and also has an exception. Either way
     * the next step is CLEANUP.
     */
    private void doExceptionOrCanceled() {
        if (null != mException) {
            mListener.handleException(mLoader.getConnectionParameters(), mException);
        }
        if (mIsCanceled.get()) {
            mListener.handleCancel(mLoader.getConnectionParameters());
        }
        updateWorkStep(WorkStep.CLEANUP);
        if (!mSingleStep) {
            doWork();
        }
    }

    /**
     * Sets FINAL first so that repeated doWork calls do nothing. The entry is removed only if it
     * still maps to this operation, so a newer operation with an equal key stays registered. The
     * loader reference is released before handleFinally, as the Listener contract states.
     */
    private void doCleanup() {
        updateWorkStep(WorkStep.FINAL);
        if (mVolumeLoadOperations.get(mKey) == this) {
            mVolumeLoadOperations.remove(mKey);
        }
        mLoader.decrementReference();
        mListener.handleFinally(mLoader.getConnectionParameters());
    }

    /**
     * Equal steps are skipped, so the trace logs only real transitions.
     */
    private void updateWorkStep(final WorkStep newStep) {
        if (newStep == mWorkStep) {
           return;
        }
        DebugUtilities.printTrace("VolumeLoadOperation [SeriesInstanceUID=" + mKey.getInstanceUid() + "] - update WorkStep: " + mWorkStep + " -> " + newStep);
        mWorkStep = newStep;
    }
}
