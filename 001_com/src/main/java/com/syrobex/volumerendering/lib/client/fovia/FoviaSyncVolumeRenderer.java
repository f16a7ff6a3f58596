/*
 * Renders a volume synchronously on the caller's thread and draws the result straight into a
 * Graphics2D. createResources builds and opens a SyncEngineRenderer and keeps it in mRenderer, and
 * releaseResources closes it and clears the field. Between those calls, each render call checks
 * state and renders through mRenderer. It then turns the returned image into a BufferedImage and
 * draws it, inverted when the parameters ask for it. The asynchronous entry points throw
 * UnsupportedOperationException instead.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.volumerendering.lib.client.ImageAsyncRenderListener;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class FoviaSyncVolumeRenderer extends FoviaVolumeRenderer {

    public FoviaSyncVolumeRenderer(final FoviaVolumeDataContext dataContext,
                                   final LinearTransform1D normalizedPixelValueTransform) {
        super(dataContext, normalizedPixelValueTransform);
    }

    /**
     * Passes true as the third render argument, where the interactive variant passes false. Only
     * IOException is wrapped, together with the renderer's current validity, so a
     * VolumeRenderingException from checkState propagates unchanged.
     */
    @Override
    public void renderNowFinal(final Graphics2D g2d, final VolumeRenderParameters params, final Dimension dim)
            throws VolumeRenderingException {
        try {
            checkState();
            BufferedImage image = FoviaUtils.extractBufferedImage(mRenderer.render(params, dim, true, false));
            FoviaUtils.drawImage(g2d, image, null, params.isInverted());
        } catch (IOException e) {
            throw new VolumeRenderingException("Exception during synchronous render", mRenderer.isValid(), e);
        }
    }

    @Override
    public void renderNowInteractive(final Graphics2D g2d, final VolumeRenderParameters params, final Dimension dim)
            throws VolumeRenderingException {
        try {
            checkState();
            BufferedImage image = FoviaUtils.extractBufferedImage(mRenderer.render(params, dim, false, false));
            FoviaUtils.drawImage(g2d, image, null, params.isInverted());
        } catch (IOException e) {
            throw new VolumeRenderingException("Exception during synchronous render", mRenderer.isValid(), e);
        }
    }

    /**
     * The request methods, setImageRenderListener, the listener form of getWorldCoordinate and
     * renderLast all throw. This class keeps no queued request or listener, only mRenderer.
     */
    @Override
    public void renderRequestFinal(final VolumeRenderParameters params, final Dimension dim)
            throws VolumeRenderingException {
        throw new UnsupportedOperationException("Synchronous renderer does not support asynchronous operations");
    }

    @Override
    public void renderRequestInteractive(final VolumeRenderParameters params, final Dimension dim)
            throws VolumeRenderingException {
        throw new UnsupportedOperationException("Synchronous renderer does not support asynchronous operations");
    }

    @Override
    public void setImageRenderListener(final ImageAsyncRenderListener imageRenderListener) {
        throw new UnsupportedOperationException("Synchronous renderer does not support asynchronous operations");
    }

    /**
     * Delegates without calling checkState, so createResources must already have run; otherwise
     * mRenderer is null.
     */
    @Override
    public Coordinate4D getWorldCoordinate(final Point2D point) {
        return mRenderer.getWorldCoordinate(point);
    }

    @Override
    public void getWorldCoordinate(final Point2D point, final CallListener<Coordinate4D> callListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSynchronousRenderer() {
        return true;
    }

    @Override
    public boolean isModified() {
        // The synchronous renderer always needs to render, so it always reports itself as modified
        return true;
    }

    @Override
    public VolumeRenderParameters renderLast(final Graphics2D g2d, final Dimension dim, final boolean forceFinal)
            throws VolumeRenderingException {
        throw new UnsupportedOperationException("Synchronous renderer does not support asynchronous operations");
    }

    /**
     * Opens the renderer right after constructing it, so any later render call finds it ready.
     */
    @Override
    protected final void createResources() throws VolumeRenderingException {
        mRenderer = new SyncEngineRenderer(mFoviaVolumeDataContext, mNormalizedPixelValueTransform);
        mRenderer.open();
    }

    /**
     * A failing close is swallowed and mRenderer is still cleared, so the next createResources
     * builds a fresh renderer.
     */
    @Override
    protected final void releaseResources() {
        try {
            mRenderer.close();
        } catch (IOException e) {
            // close failures are ignored
        }

        mRenderer = null;
    }

    /**
     * Set only by createResources and cleared only by releaseResources.
     */
    private SyncEngineRenderer mRenderer;
}
