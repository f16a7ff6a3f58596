/*
 * Holds one preview: the image, its id, an integer upsampling factor per axis, and the intensity
 * scale and offset stored with it. All fields are final and set only by the constructor. The
 * constructor rejects a null image, or an id that StringCheck calls blank, with
 * IllegalArgumentException; the factors, scale and offset are stored without checks.
 */
package com.syrobex.viewer.dicomstorage.preview;

import StringUtilities.StringCheck;

import java.awt.image.RenderedImage;

public class PreviewImage
{
    private final String mId;
    private final RenderedImage mImage;
    private final int mUpsamplingFactorX;
    private final int mUpsamplingFactorY;
    private final double mIntensityScale;
    private final double mIntensityOffset;

    public PreviewImage(String id, RenderedImage image,
        int upsamplingFactorX, int upsamplingFactorY,
        double intensityScale, double intensityOffset)
    {
        // The id is checked before the image, so a call with both a blank id and a null image
        // reports the id.
        if (StringCheck.isStringBlank(id))
        {
            throw new IllegalArgumentException("Invalid preview image id: " + id);
        }

        if (image == null)
        {
            throw new IllegalArgumentException("Null image");
        }

        mId = id;
        mImage = image;
        mUpsamplingFactorX = upsamplingFactorX;
        mUpsamplingFactorY = upsamplingFactorY;
        mIntensityScale = intensityScale;
        mIntensityOffset = intensityOffset;
    }

    public String getId()
    {
        return mId;
    }

    public RenderedImage getImage()
    {
        return mImage;
    }

    public int getUpsamplingFactorX()
    {
        return mUpsamplingFactorX;
    }

    public int getUpsamplingFactorY()
    {
        return mUpsamplingFactorY;
    }

    public double getIntensityScale()
    {
        return mIntensityScale;
    }

    public double getIntensityOffset()
    {
        return mIntensityOffset;
    }
}
