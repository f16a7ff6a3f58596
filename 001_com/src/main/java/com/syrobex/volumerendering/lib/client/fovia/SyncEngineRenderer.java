/*
 * Wraps one render engine, created by the data context, and turns VolumeRenderParameters into
 * engine parameters and image requests. renderStreamed sends only the parameters that differ from
 * the previous request and, when asked, receives the image left pending by that request; final
 * requests add a second stage. When a receive returns no image data, retryRender resets the engine
 * and renders synchronously a limited number of times. After that limit or a synchronous failure
 * the renderer is marked stale, and every render call then returns null. open and close bracket
 * the engine's life on the creating thread, which the assertions check.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import com.fovia.hdrcsrv.POINT;
import com.fovia.hdrcsrv.RAYSTOPINFO;
import com.fovia.hdrcsrv.VECTOR3D;
import com.fovia.hdrcsrv.VOLVISIMAGE;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.io.IOException;

/**
 *
 * This class is not thread safe
 *
 * In addition, all its methods except getWorldCoordinate must be called by the same thread that created it.
 */
public class SyncEngineRenderer {

    private static final int MAXIMUM_ALLOWED_RETRY_RENDER_ATTEMPTS = 4;
    /**
     * Identity of the creating thread, compared in assertions by every method that must stay on
     * that thread.
     */
    private final long mThreadId;
    private final LinearTransform1D mNormalizedPixelValueTransform;
    private final FoviaVolumeDataContext mFoviaVolumeDataContext;
    /**
     * Starts true so the first open passes its assertion; resetRenderer relies on close setting it
     * again.
     */
    private boolean mClosed = true;
    /**
     * Set only in retryRender and never cleared, so once stale this renderer stays stale.
     */
    private volatile boolean mIsStale = false;
    /**
     * Volatile because getWorldCoordinate reads it from other threads while the owning thread may
     * clear it.
     */
    private volatile FoviaRenderEngine mRenderEngine;

    public SyncEngineRenderer(FoviaVolumeDataContext volumeDataContext,
            LinearTransform1D normalizedPixelValueTransform) {
        mThreadId = Thread.currentThread().getId();
        mNormalizedPixelValueTransform = normalizedPixelValueTransform;
        mFoviaVolumeDataContext = volumeDataContext;
    }

    public boolean hasSameContext(FoviaVolumeDataContext volumeDataContext) {
        return mFoviaVolumeDataContext == volumeDataContext;
    }

    public void open() {
        assert mThreadId == Thread.currentThread().getId();
        assert mClosed : "SyncEngineRenderer must be closed before it can be opened";
        mClosed = false;
        mRenderEngine = mFoviaVolumeDataContext.createRenderEngine();
    }

    public void close() throws IOException {
        assert mThreadId == Thread.currentThread().getId();

        if (mRenderEngine == null) {
            return;
        }

        mClosed = true;
        mRenderEngine.releaseSessionResources(); // release the engine resources
        mRenderEngine = null;
    }

    public boolean isValid() {
        return (!mClosed && mRenderEngine != null && mRenderEngine.isValid());
    }

    public Coordinate4D getWorldCoordinate(Point2D screenPoint) {
        // Screen coordinates are truncated to int, so a point at 10.7, 3.2 shoots the ray through
        // pixel 10, 3.
        POINT point = new POINT((int)screenPoint.getX(), (int)screenPoint.getY());
        RAYSTOPINFO rayStopInfo = new RAYSTOPINFO();
        try {
            // Called from other threads (see class comment) while mRenderEngine may be null after
            // close, so a single read of the field is checked before use.
            FoviaRenderEngine renderEngine = mRenderEngine;
            if (renderEngine == null) {
                return null;
            }
            renderEngine.shootRayFast(new POINT[] {point}, new RAYSTOPINFO[] {rayStopInfo}, 1);
            // The vertex where the ray stopped is converted by the data context into a DICOM
            // coordinate; any IOException yields null like a closed engine.
            return mFoviaVolumeDataContext.convertToDicomCoordinate4D(new VECTOR3D(rayStopInfo.vtx));
        } catch (IOException e) {
            DebugManager.getDefault().printException("Unable to shootRayFast", e);
        }
        return null;
    }

    /**
     * Returns the full parameters when there is nothing to compare with, otherwise only the
     * differing ones; a null return means no parameter differs.
     */
    private static FoviaRenderParams prepareRenderParamsToSet(FoviaRenderParams requestRenderParams,
            RenderRequest currentRequest) {

        // no params had been sent prior, or not running streamed
        if (currentRequest == null) {
            return requestRenderParams;
        }

        FoviaRenderParams currentParams = currentRequest.getRenderParams();
        if (currentParams == null) {
            return requestRenderParams;
        }

        // only send what differs from the current request's params
        return requestRenderParams.getDifferingParams(currentParams);
    }

    boolean isEngineStale() {
        return mIsStale;
    }

    private void resetRenderer() throws VolumeRenderingException {
        try {
            close();
        } catch (IOException e) {
            // client probably already invalid, the
            // catch is needed because close is also defined as throwing
            // IOException
        }
        // open asserts the closed state that the preceding close sets whenever an engine existed.
        open();
    }

    /**
     * Collects the image left pending by currentRequest without sending new parameters;
     * currentRequest must be non-null whenever that receive brings back no data. The returned
     * Result carries no request.
     */
    public Result retrievePendingRequest(RenderRequest currentRequest) throws IOException, VolumeRenderingException {
        assert mThreadId == Thread.currentThread().getId();
        if (isEngineStale()) {
            return null;
        }
        VOLVISIMAGE volVisImage = new VOLVISIMAGE();
        mRenderEngine.renderStreamed(volVisImage, null, null, true);

        if (volVisImage.Data == null) {
            // no image data received, retry with a synchronous render
            volVisImage =
                    retryRender(currentRequest.getVolumeRenderParameters(), currentRequest.getRenderSize(),
                            currentRequest.isRenderFinal());
        }

        return new Result(volVisImage, null);
    }

    public VOLVISIMAGE render(VolumeRenderParameters parameters, Dimension renderSize, boolean renderFinal,
            boolean startReceiver) throws IOException {
        assert mThreadId == Thread.currentThread().getId();

        if (isEngineStale()) {
            return null;
        }

        // The full parameter set is always sent here, unlike renderStreamed, so the engine state
        // matches these parameters whatever was sent before.
        FoviaRenderParams fovRenderParams =
                mFoviaVolumeDataContext.getRenderParameters(parameters, renderSize, mNormalizedPixelValueTransform);
        mRenderEngine.setRenderParams(fovRenderParams);

        VOLVISIMAGE imageRequest = prepareImageRequest(parameters, renderFinal, startReceiver);

        // final rendering might come in two stages
        VOLVISIMAGE volVisImage = new VOLVISIMAGE();
        mRenderEngine.render(imageRequest, volVisImage);
        if (renderFinal) {
            // The second call reuses the same request and output object with only Stage changed,
            // so the returned image is the one it leaves.
            imageRequest.Stage = 7;
            mRenderEngine.render(imageRequest, volVisImage);
        }

        return volVisImage;
    }

    public Result renderStreamed(RenderRequest renderRequest, RenderRequest currentRequest, boolean startReceiver)
            throws IOException, VolumeRenderingException {
        assert mThreadId == Thread.currentThread().getId();

        if (isEngineStale()) {
            return null;
        }
        if (mClosed) {
            throw new IllegalStateException("The renderer was already closed!");
        }

        VolumeRenderParameters volRenderParams = renderRequest.getVolumeRenderParameters();
        Dimension renderSize = renderRequest.getRenderSize();
        boolean renderFinal = renderRequest.isRenderFinal();
        FoviaRenderParams renderParams =
                mFoviaVolumeDataContext.getRenderParameters(volRenderParams, renderSize, mNormalizedPixelValueTransform);
        // Stored on the request so the next call can diff against it through
        // prepareRenderParamsToSet.
        renderRequest.setRenderParams(renderParams);

        // only send the params that differ from the current request
        FoviaRenderParams paramsToSet = prepareRenderParamsToSet(renderParams, currentRequest);
        if (paramsToSet == null) {// we don't have a diff for the request to be rendered
            assert currentRequest != null;
            // With unchanged parameters, a final image was already asked for and nothing is sent.
            if (currentRequest.isRenderFinal()) {
                return null;
            }
            // With unchanged parameters and a non-final request, rendering again gives nothing
            // new.
            if (!renderFinal) {
                return null; // no need to rerender the same thing
            }
            // Example: a preview followed by a final request with the same parameters gives a null
            // diff, so the full set is resent with the final request.
            paramsToSet = renderParams; // send a non-diff because we want the final image
                                        // to correspond to the params...
        }

        try {
            VOLVISIMAGE imageRequest = prepareImageRequest(volRenderParams, renderFinal, false);

            // An image object is passed only when the caller has a pending result to receive;
            // otherwise the engine gets null and the Result below has no image.
            VOLVISIMAGE volVisImage = startReceiver ? new VOLVISIMAGE() : null;
            mRenderEngine.renderStreamed(volVisImage, paramsToSet, imageRequest, true);

            if (renderFinal) {
                imageRequest.Stage = 7;
                // The final stage is sent without parameters or an image object, after the first
                // stage above.
                mRenderEngine.renderStreamed(null, null, imageRequest, false);
            }

            if (volVisImage == null) {
                return new Result(null, renderRequest);
            }

            if (volVisImage.Data != null) {
                return new Result(volVisImage, renderRequest);
            }

            // no image data received, retry with a synchronous render
            return new Result(retryRender(volRenderParams, renderSize, renderFinal), renderRequest);
        } catch (IOException e) {
            // The error is logged only while the engine is valid, then rethrown for the caller's
            // loop to report.
            if (mRenderEngine.isValid()) {
                DebugManager.getDefault().printException(
                        "Exception during FoviaPixelArrayRenderer.renderStreamed()", e);
            }
            throw e;
        }
    }

    /**
     * Each pass resets the engine before a synchronous render, up to five attempts: retryCount
     * goes 1 to 5 across them, and the next pass sees 5 greater than 4 and marks the renderer
     * stale.
     */
    private VOLVISIMAGE retryRender(VolumeRenderParameters volRenderParams, Dimension renderSize, boolean renderFinal)
            throws VolumeRenderingException {
        VOLVISIMAGE syncImage = null;
        int retryCount = 0;
        while (syncImage == null) {
            if (retryCount > MAXIMUM_ALLOWED_RETRY_RENDER_ATTEMPTS) {
                mIsStale = true;
                DebugManager.getDefault().printError(
                        "The maximum synchronous retry render attempts of "
                                + MAXIMUM_ALLOWED_RETRY_RENDER_ATTEMPTS
                                + " has been made without success, closing volume renderer.");
                throw new VolumeRenderingException("Cannot complete the rendering request!", isValid(), null);
            }

            resetRenderer();
            ++retryCount;
            try {
                syncImage = render(volRenderParams, renderSize, renderFinal, false);
                DebugManager.getDefault().printTrace(
                        "Attempt to retry render #: " + retryCount + (syncImage != null ? " succeeded" : " failed"));
            } catch (IOException synchRenderException) {
                // A synchronous failure marks the renderer stale at once, without using the
                // remaining attempts.
                mIsStale = true;
                throw new VolumeRenderingException("Exception during synchronous render", isValid(),
                        synchRenderException);
            }
        }
        return syncImage;
    }

    private VOLVISIMAGE prepareImageRequest(VolumeRenderParameters params, boolean renderFinal, boolean renderStreamed) {

        VOLVISIMAGE imageRequest = new VOLVISIMAGE();
        // set the type
        FilterType filterType = params.getFilterType();
        // Both 3D view filter types share one request type; the other filters pick theirs by the
        // streamed flag.
        if (filterType == FilterType.VIEW3D_PARALLEL || filterType == FilterType.VIEW3D_PERSPECTIVE) {
            imageRequest.Type = 1027;
        } else {
            imageRequest.Type = renderStreamed ? 514 : 257;
        }

        // compress the images of a remote service
        if (!renderStreamed && mFoviaVolumeDataContext.isRemote()) {
            imageRequest.CompressionType = 2;
            // Quality parameter is 100 for final images and 60 for previews.
            imageRequest.CompressionParam = renderFinal ? 100 : 60;
        }

        // Every request starts at stage 1; render and renderStreamed raise it to 7 for a final
        // second pass.
        imageRequest.Stage = 1;
        return imageRequest;
    }

    public static class RenderRequest {
        private final VolumeRenderParameters mVolumeRenderParameters;
        private final Dimension mRenderSize;
        private final boolean mIsRenderFinal;
        /**
         * Null until renderStreamed fills it; prepareRenderParamsToSet then sends the full set.
         */
        private FoviaRenderParams mRenderParams;

        public RenderRequest(VolumeRenderParameters volRenderParams, Dimension renderSize, boolean renderFinal) {
            super();
            mVolumeRenderParameters = volRenderParams;
            mRenderSize = renderSize;
            mIsRenderFinal = renderFinal;
        }

        public void setRenderParams(FoviaRenderParams fovRenderParams) {
            mRenderParams = fovRenderParams;
        }

        public VolumeRenderParameters getVolumeRenderParameters() {
            return mVolumeRenderParameters;
        }

        public FoviaRenderParams getRenderParams() {
            return mRenderParams;
        }

        public Dimension getRenderSize() {
            return mRenderSize;
        }

        public boolean isRenderFinal() {
            return mIsRenderFinal;
        }

    }

    public static class Result {
        private final VOLVISIMAGE mVolVisImage;
        /**
         * Null for results from retrievePendingRequest, which belong to no new request.
         */
        private final RenderRequest mCurrentRequest;

        public Result(VOLVISIMAGE volVisImage, RenderRequest renderReq) {
            super();
            mVolVisImage = volVisImage;
            mCurrentRequest = renderReq;
        }

        public VOLVISIMAGE getVolVisImage() {
            return mVolVisImage;
        }

        public RenderRequest getCurrentRequest() {
            return mCurrentRequest;
        }
    }
}
