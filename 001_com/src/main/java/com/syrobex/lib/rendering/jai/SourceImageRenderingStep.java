package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageParameters.ImagePixelRangeInfo;
import com.syrobex.lib.rendering.ImagePixelSource;
import com.syrobex.lib.rendering.ImageRenderParameters;

import javax.media.jai.PlanarImage;

/**
 * A step in the image rendering loop that is responsible for creating the source image of the
 * rendering loop.
 * 
 */
public class SourceImageRenderingStep extends RenderingStep {
    private static final int UBYTE_MAXIMUM = 255;
    
    private boolean mSourceImageModified = true;
    private ImageId mLastImageId = null;
    private int mLastActualUndersamplingFactor = -1;
    private ImagePixelSource mLastImagePixelSource = null;
    private boolean mRequestByteImage = false;
    private boolean mUseTileCache = false;
    private boolean mLastUsedTileCache = false;

    void requestByteImage(boolean requestByteImage) {
        mRequestByteImage = requestByteImage;
    }

    @Override
    protected PlanarImage createImage(PlanarImage parentImage, ImageRenderParameters imageRenderParams) {
        // If the pixel data is not set for this image, then we can't do anything.
        mLastImagePixelSource = imageRenderParams.getImagePixelSource();
        // Without pixel data the step yields null, which makes every downstream step yield null
        // too.
        if (!mLastImagePixelSource.hasValidPixelData()) {
            return null;
        }

        mLastActualUndersamplingFactor = imageRenderParams.getActualUndersamplingFactor();
        // Records the tile-cache setting actually used, so that toggling it later counts as a
        // modification.
        mLastUsedTileCache = mUseTileCache;

        ImageParameters imageParameters = imageRenderParams.getImageParameters();
        boolean byteImageAllowed = byteImageAllowed(imageParameters.getImagePixelRangeInfo());
        PlanarImage newImage = ImageBufferOpImage.createBufferOpImage(mLastImagePixelSource,
                mRequestByteImage && byteImageAllowed, mLastUsedTileCache);
        return newImage;
    }

    static boolean byteImageAllowed(ImagePixelRangeInfo rangeInfo) {
        // If shift is not zero, we cannot switch to a byte image because the color model needs to
        // be modified.
        if (rangeInfo.getPixelValueShift() != 0) {
            return false;
        }

        // If the min and max range have not been pre-set, then we cannot switch to a byte image
        // reliably. If the min or max is greater than a full byte, then we cannot use a ByteImage
        // for this either.
        int min = rangeInfo.getPixelMinimumValue();
        int max = rangeInfo.getPixelMaximumValue();
        // Both bounds must lie within 0 to 255. Negative values, including ones set before a range
        // is known, rule out a byte image.
        return (0 <= max && max <= UBYTE_MAXIMUM && 0 <= min && min <= UBYTE_MAXIMUM);
    }

    @Override
    protected boolean testForModification(ImageRenderParameters imageRenderParams) {
        // If the source image had been marked modified, then return true.
        if (mSourceImageModified) {
            return true;
        }

        // If there is no prior ImageId or the prior ImageId has changed, then return true;
        if (!isLastImageId(imageRenderParams.getImageId())) {
            return true;
        }

        // If the ImagePixelSource has changed, then return true.
        if (isStaleImagePixelSource()) {
            return true;
        }

        // If the undersampling has changed, return true
        if (mLastActualUndersamplingFactor != imageRenderParams.getActualUndersamplingFactor()) {
            return true;
        }

        // If the tile cache has been turned off or on, then return true.
        if (mLastUsedTileCache != mUseTileCache) {
            return true;
        }

        return false;
    }

    /**
     * @param imageId
     *            The ImageId of the image requested to render.
     * @return true if the last ImageId is the same as the given image id.
     */
    boolean isLastImageId(ImageId imageId) {
        return RenderingStep.isSameImageId(mLastImageId, imageId);
    }

    private boolean isStaleImagePixelSource() {
        // With no prior source there is nothing to go stale; an initial render is already forced
        // by the modified flags.
        return (mLastImagePixelSource != null && mLastImagePixelSource.isStale());
    }

    @Override
    protected void clearModification(ImageRenderParameters imageRenderParams) {
        mSourceImageModified = false;
        // The id is recorded on every reset, even when createImage later returns null for lack of
        // pixel data.
        mLastImageId = imageRenderParams.getImageId();
    }

    void setSourceImageModified() {
        mSourceImageModified = true;
    }

    void setUseTileCache(boolean useTileCache) {
        mUseTileCache = useTileCache;
    }
}
