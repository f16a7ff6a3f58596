/*
 * Holds one decoded preview image with the factors that relate it to the source pixels: how far to
 * upsample it on each axis, and the intensity scale and offset used to fit pixel values into gray
 * levels. All fields are final, so an instance does not change once built.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import java.awt.image.RenderedImage;

/**
 * preview images and related info.
 */
public class PreviewImage
{
    private final String id;
    private final RenderedImage image;
    private final int upsamplingFactorX;
    private final int upsamplingFactorY;
    private final double intensityScale;
    private final double intensityOffset;

    public PreviewImage(String id,
                        RenderedImage image,
                        int upsamplingFactorX,
                        int upsamplingFactorY,
                        double intensityScale,
                        double intensityOffset
    )
    {
        // Only the id and the image are checked. An id that StringCheck deems blank, or a null
        // image, throws IllegalArgumentException, while the numeric factors are accepted as given,
        // zero and negative values included.
        if (StringCheck.isStringBlank(id))
            throw new IllegalArgumentException("Invalid preview image id: " + id);
        else if (image == null)
            throw new IllegalArgumentException("Null image");
        
        this.id = id;
        this.image = image;
        this.upsamplingFactorX = upsamplingFactorX;
        this.upsamplingFactorY = upsamplingFactorY;
        this.intensityScale = intensityScale;
        this.intensityOffset = intensityOffset;
    }

    public String getId()
    {
        return id;
    }

    public RenderedImage getImage()
    {
        return image;
    }

    public int getUpsamplingFactorX()
    {
        return upsamplingFactorX;
    }

    public int getUpsamplingFactorY()
    {
        return upsamplingFactorY;
    }

    public double getIntensityScale()
    {
        return intensityScale;
    }

    public double getIntensityOffset()
    {
        return intensityOffset;
    }
}
