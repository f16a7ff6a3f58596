/*
 * Scales a JAI source image with OpenCV and serves the result as tiles. The constructor clips the
 * work to the part of the destination that is on screen, maps that back to a source region, and
 * finds where that region lands in destination space. The first visible tile resizes the whole
 * region into one native matrix. Every tile then copies its slice out of that matrix, and dispose
 * releases it.
 */
package com.syrobex.lib.rendering.opencv;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.Interpolation;

import org.opencv.core.CvException;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

@SuppressWarnings("PMD.DataflowAnomalyAnalysis")
public class OpencvResizeOpImage extends OpencvAffineOpImage {

    private final Rectangle mSrcRoi;
    private final Rectangle mActiveScreen;
    private final Point2D mDestOrig;

    /**
     * Holds the resized source region, shared by all tiles and guarded by this object's lock. It
     * is null until first use, after dispose, or after a failed resize, in which case the next
     * visible tile tries again.
     */
    private OpencvUtils.ReleasableMat mFullDest;

    public OpencvResizeOpImage(final RenderedImage source, final AffineTransform transform,
            final Interpolation interpolation, final Dimension screenSize) {
        super(source, null, null, null, transform, interpolation, null);

        // The order matters: the source region is derived from the active screen, and the
        // destination origin is derived from the source region.
        mActiveScreen = computeActiveScreen(screenSize, mTheDest);
        mSrcRoi = computeSourceClipRegion(screenSize, mActiveScreen, mSrcImg);
        mDestOrig = computeDestOrigin(mTransform, mSrcRoi);
    }

    /**
     * With a negative scale, the region's left or top edge maps to the far edge of the result, so
     * the origin moves back by the scaled size. For example, with scaleX -2, translate 300, region
     * x 10 and width 100, x maps to 280, the offset is -200, and the origin is 80, so the output
     * spans 80 to 280.
     */
    private static Point2D computeDestOrigin(final AffineTransform transform, final Rectangle srcRoi) {
        final Point2D destOrig = transform.transform(srcRoi.getLocation(), null);

        double xOffset = 0.0d;
        double yOffset = 0.0d;

        if (transform.getScaleX() < 0.0d) {
            xOffset = srcRoi.width * transform.getScaleX();
        }
        if (transform.getScaleY() < 0.0d) {
            yOffset = srcRoi.height * transform.getScaleY();
        }

        return new Point2D.Double(destOrig.getX() + xOffset, destOrig.getY() + yOffset);
    }

    @Override
    public Raster computeTile(final int tileX, final int tileY) {
        final Point topLeft = new Point(tileXToX(tileX), tileYToY(tileY));
        final WritableRaster dest = createWritableRaster(sampleModel, topLeft);

        final Rectangle tileRectangle = new Rectangle(topLeft.x, topLeft.y, tileWidth, tileHeight);
        final Rectangle tileRectangleOnActiveScreen = tileRectangle.intersection(mActiveScreen);

        if (tileRectangleOnActiveScreen.width <= 0 || tileRectangleOnActiveScreen.height <= 0) {
            // The computed tile does not overlap the active screen area,
            // so it will not be displayed. Return a valid, but empty tile.
            return dest;
        }

        // Make sure we have a size-adjusted full image to work with.
        // Note: only one full-size image is required for any tiling config.
        resizeIfNeeded();

        // The resize returns null when OpenCV throws, and the tile is then left empty.
        if (mFullDest == null) {
            return dest;
        }

        // Use the calculated top-left offset to get the correct tile slices.
        // Calculate an offset between the computed tile and the destination image
        final Point2D.Double offsets =
            new Point2D.Double(tileRectangleOnActiveScreen.getX() - mDestOrig.getX(),
                    tileRectangleOnActiveScreen.getY() - mDestOrig.getY());

        // Compute the bottom-right corner of the destination rectangle.
        // Make sure it does not exceed bounds from the full destination image.
        // Subtract destOrig to get the full dest image to align with the tile grid
        final double destX2 = Math.min(tileRectangleOnActiveScreen.getWidth(), mFullDest.cols() - offsets.getX());
        final double destY2 = Math.min(tileRectangleOnActiveScreen.getHeight(), mFullDest.rows() - offsets.getY());

        final Rectangle destRect =
            new Rectangle((int) Math.round(offsets.getX()), (int) Math.round(offsets.getY()), (int) Math.round(destX2),
                    (int) Math.round(destY2));

        // Skip if offset is outside dest image and nothing left
        if (destRect.width > 0 && destRect.height > 0) {
            // Writes at the tile's on-screen position, reading from the matrix at the rounded
            // offset.
            OpencvUtils.copyToDestinationRaster(dest, new Rectangle(tileRectangleOnActiveScreen.x,
                    tileRectangleOnActiveScreen.y, destRect.width, destRect.height), mFullDest, destRect.getLocation());
        }
        return dest;
    }

    /**
     * Synchronized so that concurrent tile requests build the shared matrix only once.
     */
    private synchronized void resizeIfNeeded() {
        if (mFullDest != null) {
            return;
        }
        final Raster sourceRaster = getSourceImage(0).getData(mSrcRoi);
        final double xScale = mTransform.getScaleX();
        final double yScale = mTransform.getScaleY();
        mFullDest = resize(sourceRaster, mSrcRoi, xScale, yScale, interp);
    }

    @Override
    public synchronized void dispose() {
        super.dispose();
        if (mFullDest != null) {
            // Frees the native memory. Clearing the field makes a later tile rebuild the matrix
            // rather than use a deleted one.
            mFullDest.delete();
        }
        mFullDest = null;
    }

    private Rectangle computeSourceClipRegion(final Dimension screenSize, final Rectangle dest,
            final Rectangle sIuntersection) {
        // Maps the active screen back into source coordinates and clips it to the source bounds.
        return mapDestRect(dest, 0).intersection(sIuntersection);
    }

    private static Rectangle computeActiveScreen(final Dimension screenSize, final Rectangle dest) {
        return new Rectangle(0, 0, screenSize.width, screenSize.height).intersection(dest);
    }

    private static OpencvUtils.ReleasableMat resize(final Raster sourceRaster, final Rectangle sIntersection,
            final double xScale, final double yScale, final Interpolation interpolation) {
        OpencvUtils.ReleasableMat sourceMat;
        // Flipping the source first lets the resize use absolute scale factors.
        if (needsFlipping(xScale, yScale)) {
            sourceMat =
                OpencvUtils.buildFlippedSourceImage(sourceRaster, sIntersection, xScale < 0.0, yScale < 0.0);
        } else {
            sourceMat = OpencvUtils.buildSourceImage(sourceRaster, sIntersection);
        }
        OpencvUtils.ReleasableMat resizedMat = null;
        try {
            resizedMat = new OpencvUtils.ReleasableMat();
            // An empty Size tells OpenCV to derive the output size from the two factors.
            Imgproc.resize(sourceMat, resizedMat, new Size(), Math.abs(xScale), Math.abs(yScale),
                    OpencvUtils.getOpencvInterpolation(interpolation));
            return resizedMat;
        } catch (CvException e) {
            if (resizedMat != null) {
                resizedMat.delete();
            }
            return null;
        } finally {
            // Runs on success and on failure, so the temporary source matrix is always released.
            sourceMat.delete();
        }
    }

    private static boolean needsFlipping(final double xScale, final double yScale) {
        return xScale < 0.0d || yScale < 0.0d;
    }

}
