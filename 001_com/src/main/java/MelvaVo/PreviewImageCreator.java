/*
 * Turns raw pixel data into a half-size 8-bit grayscale PreviewImage. create derives a linear
 * intensity mapping from the given pixel range, and createImage then samples every second row, and
 * every second value within it, through fillPixels. The result is packaged with a random hex id
 * and the factors used, so the preview can later be upsampled by 2 and its intensities related
 * back to the pixel values.
 */
package MelvaVo;

import com.syrobex.tools.lib.math.RangeUtilities;
import com.syrobex.viewer.dicomstorage.PixelDataSource;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import org.apache.commons.lang.math.Range;

/**
 * Creates preview images.
 */
public class PreviewImageCreator
{
    private static final int DOWNSAMPLE_FACTOR = 2;
    private static final int COLOR_LEVELS = 256;
    
    private PreviewImageCreator()
    {
    }

    public static PreviewImage create(PixelDataSource pixelData, Range pixelRange)
    {
        if (pixelData == null)
            return null;
        else if (pixelData.isSigned() && pixelData.getBitsStored() > 0)
            throw new IllegalArgumentException("Invalid pixel data provider state: shifted pixel values cannot be signed.");

        double scale = computeScale(pixelRange);
        double offset = computeOffset(pixelRange);
        RenderedImage image = createImage(pixelData, scale, offset);
        PreviewImageBuilder builder = new PreviewImageBuilder();
        builder.setId(generateId());
        builder.setImage(image);
        builder.setUpsamplingFactorX(DOWNSAMPLE_FACTOR);
        builder.setUpsamplingFactorY(DOWNSAMPLE_FACTOR);
        builder.setIntensityScale(scale);
        builder.setIntensityOffset(offset);
        return builder.build();
    }

    /**
     * @return a random id for the preview image.
     */
    private static String generateId()
    {
        // Math.random() lies in [0, 1), so the number lies in [0, 2^32) and always fits eight hex
        // digits; %08x pads with zeros, so 255 gives "000000ff".
        long idNumber = (long) (Math.random() * 0x100000000L);
        return String.format("%08x", idNumber);
    }

    /**
     * Creates a downsampled grayscale preview image from the pixel data.
     * @return preview image. 
     */
    private static RenderedImage createImage(final PixelDataSource pixelData, final double scale, final double offset)
    {
        // Integer division drops an odd last line, so 513 gives 256. A dimension under 2 gives 0,
        // which BufferedImage rejects with IllegalArgumentException.
        int destWidth = pixelData.getRows() / DOWNSAMPLE_FACTOR;
        int destHeight = pixelData.getColumns() / DOWNSAMPLE_FACTOR;

        BufferedImage image = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_BYTE_GRAY);
        short[] pixelRow = new short[pixelData.getRows()];
        int[] previewRow = new int[destWidth];
        WritableRaster raster = image.getRaster();
        for (int column = 0; column < destHeight; ++column)
        {
            pixelData.fillPixelRow(column * DOWNSAMPLE_FACTOR, pixelRow);
            fillPixels(pixelRow, previewRow, scale, offset + pixelData.getBitsStored(), pixelData.isSigned(), DOWNSAMPLE_FACTOR);
            raster.setPixels(0, column, destWidth, 1, previewRow);
        }


        return image;
    }

    /**
     * @return intensity scale mapping the pixel range onto the color levels
     */
    private static double computeScale(Range pixelRange)
    {
        // Spreads the range over 256 levels: for 0..1023 the scale is 1024 / 256 = 4.0, so each
        // gray level covers four pixel values.
        return (pixelRange.getMaximumInteger() - pixelRange.getMinimumInteger() + 1) / (double) COLOR_LEVELS;
    }

    /**
     * @return intensity offset, the minimum of the pixel range
     */
    private static double computeOffset(Range pixelRange)
    {
        return pixelRange.getMinimumInteger();
    }

    private static void fillPixels(final short[] source,
                                   final int[] target,
                                   final double scale,
                                   final double offset,
                                   final boolean signed,
                                   final int step)
    {
        for (int i = 0; i < target.length; ++i)
            target[i] = RangeUtilities.clamp((int)((toUnsigned(source[i * step], signed) - offset) / scale + 0.5), 0, 255);
    }

    private static int toUnsigned(short value, boolean signed)
    {
        // Unsigned data is masked to 16 bits, so the short -1 becomes 65535; signed data keeps its
        // sign.
        return signed ? value : value & 0xFFFF;
    }    
}
