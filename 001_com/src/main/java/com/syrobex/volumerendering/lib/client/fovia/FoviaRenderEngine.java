package com.syrobex.volumerendering.lib.client.fovia;

import com.fovia.hdrc.hdrcRenderEngineContext;
import com.fovia.hdrcsrv.POINT;
import com.fovia.hdrcsrv.RAYSTOPINFO;
import com.fovia.hdrcsrv.RENDER_PARAMS;
import com.fovia.hdrcsrv.VOLVISIMAGE;
import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps a hdrcRenderEngineContext.
 * <br>
 * In this implement, instances will be valid as long as the session is active.
 * If the session is destroyed, the instance will be marked as invalid, and release all resources on the server to (we
 * hope) ensure that memory is properly freed.
 *
 */
public class FoviaRenderEngine {

    private final hdrcRenderEngineContext mRenderEngineContext;
    private final AtomicBoolean mIsValid = new AtomicBoolean(true);
    private final AtomicBoolean mIsProcessing = new AtomicBoolean(false);
    private final FoviaVolumeDataContext mParent;

    /**
     * This constructor will only be used from FoviaVolumeDataContext.
     *
     * @param renderEngineContext a context instance representing the openRenderEngine.
     * @param parent the volume data context that owns this engine.
     */
    FoviaRenderEngine(final hdrcRenderEngineContext renderEngineContext, final FoviaVolumeDataContext parent) {
        // Only the no-argument constructor builds an engine with a null context, and that engine
        // is invalid from the start.
        assert renderEngineContext != null : "Must have a valid renderEngineContext";
        DebugManager.getDefault().printDebug(hashCode() + "] Created FoviaRenderEngine");
        mRenderEngineContext = renderEngineContext;
        mParent = parent;
    }

    /**
     * Creates an engine that is invalid from the start, for when no working engine is available.
     */
    @SuppressWarnings("AssignmentToNull")
    FoviaRenderEngine() {
        DebugManager.getDefault().printDebug(hashCode() + "] Created invalid FoviaRenderEngine");
        mIsValid.set(false);
        mRenderEngineContext = null;
        mParent = null;
    }

    public boolean isValid() {
        return mIsValid.get();
    }

    public void setFramesPerPhase(int framesPerPhase) throws IOException {
        checkState();
        try {
            mRenderEngineContext.setFramesPerPhase(framesPerPhase);
        } catch (IOException e) {
            // The processing flag is cleared before releasing resources, because
            // releaseSessionResources waits while the flag is set and would otherwise wait forever
            // on this same thread. The same pattern is used in every call below.
            mIsProcessing.set(false);
            releaseSessionResources();
            throw e;
        } finally {
            mIsProcessing.set(false);
        }
    }

    public void shootRayFast(POINT[] points, RAYSTOPINFO[] rayStopInfos, int rayCount) throws IOException {
        checkState();
        try {
            mRenderEngineContext.shootRayFast(points, rayStopInfos, rayCount);
        } catch (IOException e) {
            mIsProcessing.set(false);
            releaseSessionResources();
            throw e;
        } finally {
            mIsProcessing.set(false);
        }
    }

    public void renderStreamed(VOLVISIMAGE volVisImage, FoviaRenderParams renderParams, VOLVISIMAGE volvisimage, boolean streamFlag) throws IOException {
        checkState();
        try {
            RENDER_PARAMS _renderParams = null;
            // A null renderParams is passed to the native call as null.
            if (renderParams != null) {
                _renderParams = renderParams.getRenderParams();
            }
            mRenderEngineContext.renderStreamed(volVisImage, _renderParams, volvisimage, streamFlag);
        } catch (IOException e) {
            mIsProcessing.set(false);
            releaseSessionResources();
            throw e;
        } finally {
            mIsProcessing.set(false);
        }
    }

    public boolean isRenderingFinished() throws IOException {
        checkState();
        try {
            return mRenderEngineContext.isRenderingFinished();
        } catch (IOException e) {
            mIsProcessing.set(false);
            releaseSessionResources();
            throw e;
        } finally {
            mIsProcessing.set(false);
        }
    }

    public void setRenderParams(FoviaRenderParams renderParams) throws IOException {
        checkState();
        try {
            // Unlike renderStreamed, this method requires renderParams to be non-null.
            mRenderEngineContext.setRenderParams(renderParams.getRenderParams());
        } catch (IOException e) {
            mIsProcessing.set(false);
            releaseSessionResources();
            throw e;
        } finally {
            mIsProcessing.set(false);
        }
    }

    public void render(final VOLVISIMAGE volVisDataImage, final VOLVISIMAGE resultImage) throws IOException {
        checkState();
        try {
            mRenderEngineContext.render(volVisDataImage, resultImage);
        } catch (IOException e) {
            mIsProcessing.set(false);
            releaseSessionResources();
            throw e;
        } finally {
            mIsProcessing.set(false);
        }
    }

    public void renderStreamed(final VOLVISIMAGE volVisDataImage, final RENDER_PARAMS renderParams, final VOLVISIMAGE resultImage) throws IOException {
        checkState();
        try {
            mRenderEngineContext.renderStreamed(volVisDataImage, renderParams, resultImage);
        } catch (IOException e) {
            mIsProcessing.set(false);
            releaseSessionResources();
            throw e;
        } finally {
            mIsProcessing.set(false);
        }
    }

    /**
     * This method should properly release all the render engine resources from the client side.
     * Client code should undergo all measures to ensure it is called.
     *
     * Once this method is called, this instance becomes invalid and cannot be used.
     *
     * @throws IOException if communication with server fails.  It this exception is encountered,
     * the openRenderEngine should be presumed to continue to be holding resources on the server.
     */
    public void releaseSessionResources() throws IOException {
        // only do this once
        if (mIsValid.compareAndSet(true, false)) {
            // wait for any outstanding call to finish before this call can continue.
            while (mIsProcessing.get()) {
                try {
                    Thread.sleep(10);
                } catch (final InterruptedException e) {
                    //NOP
                }
            }
            DebugManager.getDefault().printDebug(hashCode() + "] FoviaRenderEngine.releaseSessionResources ");
            mParent.removeFoviaRenderEngine(this);
            // Server resources are released only while the parent is still connected; otherwise
            // the engine is just removed from its parent.
            if (mParent.isConnected()) {
                mRenderEngineContext.releaseSessionResources();
            } else {
                DebugManager.getDefault().printWarning("Not releasing hdrcRenderEngineContext because not connected to a VRS.");
            }
        }
    }

    // ensure we're only processing one request at a time, and also that this instance has not yet been invalidated.
    private void checkState() throws IOException {
        // The busy flag is taken before the validity check. When the check throws, the flag is
        // cleared here, since the call is made before the caller's try block.
        if (!mIsProcessing.compareAndSet(false, true)) {
            throw new IllegalStateException("Cannot process more then one call ");
        }
        if (!mIsValid.get()) {
            mIsProcessing.set(false);
            throw new IOException("Render engine is not valid");
        }
    }
}
