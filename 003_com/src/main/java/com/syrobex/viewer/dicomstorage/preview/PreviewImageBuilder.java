/*
 * Gathers preview fields through setters and turns them into a PreviewImage in build. The
 * upsampling factors default to 1, the scale to 1 and the offset to 0. The id and image have no
 * default, so leaving either unset makes build fail with the PreviewImage constructor's
 * IllegalArgumentException.
 */
package com.syrobex.viewer.dicomstorage.preview;

import java.awt.image.RenderedImage;

public class PreviewImageBuilder
{
    private static final int DEFAULT_UPSAMPLING_FACTOR = 1;
    private static final double DEFAULT_INTENSITY_SCALE = 1;
    private static final double DEFAULT_INTENSITY_OFFSET = 0;

    private String mId;
    private RenderedImage mImage;
    private int mUpsamplingFactorX = DEFAULT_UPSAMPLING_FACTOR;
    private int mUpsamplingFactorY = DEFAULT_UPSAMPLING_FACTOR;
    private double mIntensityScale = DEFAULT_INTENSITY_SCALE;
    private double mIntensityOffset = DEFAULT_INTENSITY_OFFSET;

    public void setId(String id)
    {
        this.mId = id;
    }

    public void setImage(RenderedImage image)
    {
        this.mImage = image;
    }

    public void setUpsamplingFactorX(int upsamplingFactorX)
    {
        this.mUpsamplingFactorX = upsamplingFactorX;
    }

    public void setUpsamplingFactorY(int upsamplingFactorY)
    {
        this.mUpsamplingFactorY = upsamplingFactorY;
    }

    public void setIntensityScale(double intensityScale)
    {
        this.mIntensityScale = intensityScale;
    }

    public void setIntensityOffset(double intensityOffset)
    {
        this.mIntensityOffset = intensityOffset;
    }

    /**
     * Each call creates a new PreviewImage from the current field values, so the builder can be
     * reused.
     */
    public PreviewImage build()
    {
        return new PreviewImage(mId, mImage, mUpsamplingFactorX, mUpsamplingFactorY, mIntensityScale, mIntensityOffset);
    }
}
