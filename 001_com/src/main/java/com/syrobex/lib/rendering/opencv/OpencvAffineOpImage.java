package com.syrobex.lib.rendering.opencv;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.RenderedImage;
import java.util.Map;

import javax.media.jai.BorderExtender;
import javax.media.jai.ImageLayout;
import javax.media.jai.Interpolation;
import javax.media.jai.OpImage;

/**
 * Base of the images that OpenCV resamples through an affine transform (source to destination).
 * The destination covers the transformed source bounds in tiles of TILE_SIZE pixels; subclasses
 * compute the tiles.
 */
public abstract class OpencvAffineOpImage extends OpImage {

    private static final int TILE_SIZE = 512;

    /** The source bounds. */
    protected final Rectangle mSrcImg;
    /** The destination bounds: the transformed source bounds. */
    protected final Rectangle mTheDest;
    protected final AffineTransform mTransform;
    protected final Interpolation mInterpolation;
    protected final Interpolation interp;
    private final AffineTransform mInverse;

    protected OpencvAffineOpImage(RenderedImage source, ImageLayout layout, Map configuration, BorderExtender extender,
            AffineTransform transform, Interpolation interpolation, double[] backgroundValues) {
        super(vectorize(source), layout != null ? layout : createLayout(source, transform), configuration, true);
        mSrcImg = new Rectangle(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight());
        mTheDest = getBounds();
        mTransform = new AffineTransform(transform);
        mInterpolation = interpolation;
        interp = interpolation;
        try {
            mInverse = transform.createInverse();
        } catch (NoninvertibleTransformException e) {
            throw new IllegalArgumentException("The rendering transform cannot be inverted", e);
        }
    }

    private static ImageLayout createLayout(RenderedImage source, AffineTransform transform) {
        Rectangle dest = transform.createTransformedShape(
                new Rectangle(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight())).getBounds();
        return new ImageLayout(dest.x, dest.y, Math.max(1, dest.width), Math.max(1, dest.height), source.getSampleModel(),
                source.getColorModel()).setTileGrid(0, 0, TILE_SIZE, TILE_SIZE);
    }

    /** The source pixels that the destination rectangle reads, one pixel wider each way for interpolation. */
    public Rectangle mapDestRect(Rectangle destRect, int sourceIndex) {
        Rectangle source = mInverse.createTransformedShape(destRect).getBounds();
        source.grow(2, 2);
        return source;
    }

    public Rectangle mapSourceRect(Rectangle sourceRect, int sourceIndex) {
        return mTransform.createTransformedShape(sourceRect).getBounds();
    }
}
