/*
 * Contract for a volume renderer. It offers immediate rendering into a Graphics2D in final or
 * interactive quality, and request-based rendering alongside an image render listener. renderLast
 * draws again and returns a VolumeRenderParameters. It also maps view points to world coordinates,
 * either as a return value or through a call listener, and can switch to another volume data
 * context.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.io.IOException;

public interface VolumeRenderer {
    public void renderNowFinal(Graphics2D g2D, VolumeRenderParameters parameters, Dimension outputSize)
            throws VolumeRenderingException;

    public void renderNowInteractive(Graphics2D g2D, VolumeRenderParameters parameters, Dimension outputSize)
            throws VolumeRenderingException;

    public VolumeRenderParameters renderLast(Graphics2D g2D, Dimension outputSize, boolean drawFullScreenIfNoImage)
            throws VolumeRenderingException;

    public boolean isSynchronousRenderer();

    public void changeVolumeDataContext(VolumeDataContext volumeDataContext);

    public void setImageRenderListener(ImageAsyncRenderListener imageRenderListener);

    public void dispose() throws IOException;

    public void close() throws IOException;

    public Coordinate4D getWorldCoordinate(final Point2D viewCoordinate);

    public void getWorldCoordinate(Point2D viewCoordinate, CallListener<Coordinate4D> callListener);

    public void renderRequestInteractive(VolumeRenderParameters parameters, Dimension dimensions)
            throws VolumeRenderingException;

    public void renderRequestFinal(VolumeRenderParameters parameters, Dimension dimensions)
            throws VolumeRenderingException;

    public boolean isModified();
}
