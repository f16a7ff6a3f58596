/*
 * Collects the fields of a PreviewImage one setter at a time, starting from neutral defaults, and
 * creates the image when build is called. Both PreviewImageCreator and PreviewReader fill a
 * builder this way and call build last.
 */
package MelvaVo;

import java.awt.image.RenderedImage;

/**
 * Builds preview images.
 */
public class PreviewImageBuilder
{
    /**
     * A factor of 1, a scale of 1.0 and an offset of 0.0 leave both size and intensity unchanged.
     */
    private static final int DEFAULT_UPSAMPLING_FACTOR = 1;
    private static final double DEFAULT_INTENSITY_SCALE = 1.0;
    private static final double DEFAULT_INTENSITY_OFFSET = 0.0;
    
    private String id;
    private RenderedImage image;
    private int upsamplingFactorX = DEFAULT_UPSAMPLING_FACTOR;
    private int upsamplingFactorY = DEFAULT_UPSAMPLING_FACTOR;
    private double intensityScale = DEFAULT_INTENSITY_SCALE;
    private double intensityOffset = DEFAULT_INTENSITY_OFFSET;

    public void setId(String id)
    {
        this.id = id;
    }
    
    public void setImage(RenderedImage image)
    {
        this.image = image;
    }

    public void setUpsamplingFactorX(int upsamplingFactorX)
    {
        this.upsamplingFactorX = upsamplingFactorX;
    }

    public void setUpsamplingFactorY(int upsamplingFactorY)
    {
        this.upsamplingFactorY = upsamplingFactorY;
    }


    public void setIntensityScale(double scale)
    {
        this.intensityScale = scale;
    }

    
    public void setIntensityOffset(double intensityOffset)
    {
        this.intensityOffset = intensityOffset;
    }
    
    public PreviewImage build()
    {
        // Validation happens only here: build throws IllegalArgumentException if the id or image
        // was never set, and each call makes a new PreviewImage from the current field values.
        return new PreviewImage(id,
                image,
                upsamplingFactorX,
                upsamplingFactorY,
                intensityScale,
                intensityOffset
        );
    }
    
    
    
}
