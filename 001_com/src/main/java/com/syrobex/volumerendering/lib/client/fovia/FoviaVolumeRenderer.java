/*
 * Renders through resources that are created lazily and can be dropped and rebuilt many times
 * until a final close. Subclasses supply createResources and releaseResources, and call checkState
 * before each use: checkState rejects a closed renderer and calls init when resources are
 * disposed. init builds resources only when the data context exists and is connected.
 * changeVolumeDataContext swaps the context and disposes, so the next checkState rebuilds against
 * the new context.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeRenderer;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;

import java.io.IOException;

public abstract class FoviaVolumeRenderer implements VolumeRenderer {

    private volatile boolean mIsClosed = false;
    /**
     * Starts true because no resources exist yet, so the first checkState goes through init.
     */
    private boolean mIsDisposed = true;

    protected final LinearTransform1D mNormalizedPixelValueTransform;
    protected FoviaVolumeDataContext mFoviaVolumeDataContext;

    protected FoviaVolumeRenderer(FoviaVolumeDataContext foviaVolumeDataContext,
            LinearTransform1D normalizedPixelValueTransform) {
        mFoviaVolumeDataContext = foviaVolumeDataContext;
        mNormalizedPixelValueTransform = normalizedPixelValueTransform;
    }

    @Override
    public void changeVolumeDataContext(VolumeDataContext volumeDataContext) {
        // Any other VolumeDataContext type fails this cast with a ClassCastException; the dispose
        // below makes resources built for the old context be recreated on next use.
        mFoviaVolumeDataContext = (FoviaVolumeDataContext)volumeDataContext;
        try {
            dispose();
        } catch (IOException e) {
            // no need to recover
        }
    }

    @Override
    public final void dispose() throws IOException {
        if (mIsDisposed) {
            return;
        }
        // Set before releasing, so a repeated dispose or the dispose inside close releases only
        // once per init.
        mIsDisposed = true;

        releaseResources();
    }

    @Override
    public final void close() throws IOException {
        if (mIsClosed) {
            return;
        }
        // Closing is permanent: checkState throws from now on, so init can never rebuild the
        // resources.
        mIsClosed = true;
        dispose();
    }

    protected abstract void createResources() throws VolumeRenderingException;

    protected abstract void releaseResources();

    protected void checkState() throws VolumeRenderingException {
        if (mIsClosed) {
            throw new IllegalStateException("Cannot use a renderer after was closed!");
        }
        if (mIsDisposed) {
            init();
        }
    }

    protected boolean isClosed() {
        return mIsClosed;
    }

    protected final void init() throws VolumeRenderingException {
        if (mFoviaVolumeDataContext != null && mFoviaVolumeDataContext.isConnected()) {
            mIsDisposed = false;
            createResources();
        } else {
            // Leaves the disposed flag as it was, so a later checkState tries init again.
            throw new VolumeRenderingException("Not connected to a Volume Rendering Service", false, new IOException());
        }
    }

}
