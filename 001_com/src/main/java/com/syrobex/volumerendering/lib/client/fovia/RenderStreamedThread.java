/*
 * Runs one background thread that owns a SyncEngineRenderer for its whole life and renders the
 * requests callers hand in. setCommand, called from other threads, puts a request into a two-slot
 * queue and keeps only the newest when it is full. The loop polls that queue, sends each request
 * as a streamed render, and collects the streamed result left pending by the previous request when
 * no new request arrives. Images, stale engines and errors go to the Listener. init starts the
 * thread; stop clears the running flag, and the loop leaves within one poll interval and closes
 * the renderer.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import com.fovia.hdrcsrv.VOLVISIMAGE;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

class RenderStreamedThread {

    /**
     * Only used to give each started thread a distinct name suffix.
     */
    private static long mThreadNum = 0;
    final AtomicBoolean mIsRunning = new AtomicBoolean();

    /**
     * Set from the renderer's state right after it opens; setCommand checks it so callers learn
     * early that nothing can be rendered.
     */
    private volatile boolean mIsRendererValid = true;
    private final ArrayBlockingQueue mCommandToExecute = new ArrayBlockingQueue<>(2);
    private final Listener mListener;
    private final LinearTransform1D mNormalizedPixelValueTransform;
    private final FoviaVolumeDataContext mFoviaVolumeDataContext;

    RenderStreamedThread(FoviaVolumeDataContext volumeDataContext, LinearTransform1D normalizedPixelValueTransform,
            Listener listener) {
        mNormalizedPixelValueTransform = normalizedPixelValueTransform;
        mFoviaVolumeDataContext = volumeDataContext;
        mListener = listener;
    }

    void init() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                mIsRunning.set(true);
                try {
                    runLoop();
                } catch (InterruptedException e) {
                    DebugManager.getDefault().printException("Unexpected exception during render thread's run loop", e);
                }
            }
        }, "FoviaRenderThread" + mThreadNum++).start();
    }

    final void runLoop() throws InterruptedException {

        // The renderer lives for the whole run loop of this thread.
        SyncEngineRenderer syncEngineRenderer = new SyncEngineRenderer(mFoviaVolumeDataContext,
                mNormalizedPixelValueTransform);
        syncEngineRenderer.open();
        // If opening did not give a valid engine, no request is processed and the listener gets
        // one unrecoverable exception.
        mIsRendererValid = syncEngineRenderer.isValid();

        if (mIsRendererValid) {
            doRunLoop(syncEngineRenderer);
        } else {
            mListener.rendererException(this,
                    VolumeRenderingException.createUnrecoverableException("Cannot render volume."));
        }

        try {
            syncEngineRenderer.close();
        } catch (IOException e) {
            DebugManager.getDefault().printException("Error while closing sync renderer", e);
        }

        DebugManager.getDefault().printDebug("Exit RenderStreamedThread");
    }

    private void doRunLoop(SyncEngineRenderer syncEngineRenderer) {
        // lastRenderPending is true only after a streamed render whose result is still to be
        // collected, and lastRenderRequest is then always non-null because both are set together.
        boolean lastRenderPending = false;
        // Starts at 1000 ms while idle; drops to 100 ms after a streamed render so a pending
        // result is collected soon once the queue stays empty.
        long pollTime = 1000;
        SyncEngineRenderer.RenderRequest lastRenderRequest = null;
        while (mIsRunning.get()) {
            try {
                SyncEngineRenderer.RenderRequest renderRequest =
                        (SyncEngineRenderer.RenderRequest)mCommandToExecute.poll(pollTime, TimeUnit.MILLISECONDS);
                // Checked again after the poll so a stop during the wait does not start a new
                // render.
                if (!mIsRunning.get()) {
                    break;
                }

                boolean requestIdle = renderRequest == null;
                if (!requestIdle) {
                    SyncEngineRenderer.Result result =
                            syncEngineRenderer.renderStreamed(renderRequest, lastRenderRequest, lastRenderPending);
                    if (result != null) {
                        pollTime = 100;
                        // The image is reported with the parameters of lastRenderRequest, the
                        // request whose result was pending, not the one just sent; when nothing
                        // was pending the result holds no image and nothing is reported.
                        processRenderedResult(result, lastRenderRequest);
                        lastRenderPending = true;
                        lastRenderRequest = result.getCurrentRequest();
                    } else if (lastRenderPending) {
                        // A null result means nothing new was sent, for example unchanged
                        // parameters, so the pending result is collected now instead of waiting.
                        requestIdle = true;
                    }
                }

                // no more render request to process...
                // OK to wait a little to "solicit" remaining pending results
                if (requestIdle && lastRenderPending) {
                    SyncEngineRenderer.Result result = syncEngineRenderer.retrievePendingRequest(lastRenderRequest);
                    if (result != null) {
                        processRenderedResult(result, lastRenderRequest);
                    }
                    // Cleared even when no image came back, so each pending result is requested at
                    // most once.
                    lastRenderPending = false;
                    pollTime = 1000;
                }

            } catch (Throwable e) {
                // Errors are logged only while the engine is still valid, to avoid noise after it
                // became unusable.
                if (syncEngineRenderer.isValid()) {
                    DebugManager.getDefault().printException("Exception while rendering:", e);
                }
                /**
                 * Here is just informing the listener about rendering thread problem..
                 */
                if (syncEngineRenderer.isEngineStale()) {
                    mListener.rendererIsStale(this);
                } else {
                    mListener.rendererException(this,
                            new VolumeRenderingException("Render Exception:", syncEngineRenderer.isValid(), e));
                }
                // The failed render leaves nothing to collect, so the next idle poll does not ask
                // for a pending result.
                lastRenderPending = false;
            }
        }
    }

    private void processRenderedResult(SyncEngineRenderer.Result result,
            SyncEngineRenderer.RenderRequest lastRenderRequest) {
        VOLVISIMAGE volVisImage = result.getVolVisImage();
        if (volVisImage != null) {
            mListener.renderResult(this, lastRenderRequest.getVolumeRenderParameters(),
                    FoviaUtils.extractBufferedImage(volVisImage));
        }
    }

    void setCommand(SyncEngineRenderer.RenderRequest command) throws VolumeRenderingException {
        checkState();
        // if the queue is full, replace its content
        // we want the most up-to-date command in the queue.
        if (!mCommandToExecute.offer(command)) {
            mCommandToExecute.clear();
            mCommandToExecute.offer(command);
        }
    }

    void stop() {
        mIsRunning.set(false);
    }

    private void checkState() throws VolumeRenderingException {
        if (!mIsRendererValid) {
            throw VolumeRenderingException.createUnrecoverableException("Cannot render volume.");
        }
    }

    interface Listener {

        void renderResult(RenderStreamedThread sender, VolumeRenderParameters volumeRendererParameters,
                BufferedImage bufferedImage);

        void rendererIsStale(RenderStreamedThread sender);

        void rendererException(RenderStreamedThread sender, VolumeRenderingException e);
    }
}
