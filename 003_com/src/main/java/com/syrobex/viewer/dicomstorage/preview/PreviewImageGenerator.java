/*
 * Builds a half-size 8-bit gray preview from a pixel-data provider. generatePreview derives a
 * linear mapping from the full pixel value range. createRenderedImage reads every second source
 * row, and convertSamples maps every second sample of that row to a gray level. The image is then
 * packed with a random id, factor 2 as the upsampling factor, and the scale and offset used.
 */
package com.syrobex.viewer.dicomstorage.preview;

import com.syrobex.tools.lib.math.RangeUtilities;
import com.syrobex.viewer.dicomstorage.ImagePixelDataProvider;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import org.apache.commons.lang.math.Range;

public class PreviewImageGenerator
{
    /**
     * Integer division drops an odd last row or column, so a 513 by 301 source gives a 256 by 150
     * preview.
     */
    private static final int PREVIEW_DOWNSAMPLING_FACTOR = 2;

    private static final int PREVIEW_INTENSITY_LEVELS = 256;

    private PreviewImageGenerator()
    {

    }

    public static PreviewImage generatePreview(
            ImagePixelDataProvider pixelDataProvider, Range fullPixelValueRange)
    {
        if (pixelDataProvider == null)
        {
            return null;
        }

        // The provider must not report signed samples together with a positive value shift, and
        // that state is rejected before any pixel is read.
        if (pixelDataProvider.isSigned() && pixelDataProvider.getPixelValueShift() > 0)
        {
            throw new IllegalArgumentException(
                    "Invalid pixel data provider state: shifted pixel values cannot be signed.");
        }

        double previewIntensityScale = computeIntensityScale(fullPixelValueRange);
        double previewIntensityOffset = computeIntensityOffset(fullPixelValueRange);

        RenderedImage image = createRenderedImage(pixelDataProvider, previewIntensityScale, previewIntensityOffset);

        PreviewImageBuilder builder = new PreviewImageBuilder();
        builder.setId(createPreviewImageId());
        builder.setImage(image);
        builder.setUpsamplingFactorX(PREVIEW_DOWNSAMPLING_FACTOR);
        builder.setUpsamplingFactorY(PREVIEW_DOWNSAMPLING_FACTOR);
        builder.setIntensityScale(previewIntensityScale);
        builder.setIntensityOffset(previewIntensityOffset);

        return builder.build();
    }

    private static String createPreviewImageId()
    {
        // Math.random times 2^32 gives 0 to 4294967295, printed as exactly eight lowercase hex
        // digits; for example, 0.5 yields 80000000.
        long randomId = (long) (Math.random() * (1L << 32));
        return String.format("%08x", randomId);
    }

    private static RenderedImage createRenderedImage(
            ImagePixelDataProvider pixelDataProvider, double intensityScale, double intensityOffset)
    {
        final int rasterWidth = pixelDataProvider.getWidth() / PREVIEW_DOWNSAMPLING_FACTOR;
        final int rasterHeight = pixelDataProvider.getHeight() / PREVIEW_DOWNSAMPLING_FACTOR;

        BufferedImage image = new BufferedImage(rasterWidth, rasterHeight, BufferedImage.TYPE_BYTE_GRAY);

        short[] rowPixels = new short[pixelDataProvider.getWidth()];
        int[] previewRowPixels = new int[rasterWidth];

        WritableRaster raster = image.getRaster();

        for (int y = 0; y < rasterHeight; ++y)
        {
            final int sourceRow = y * PREVIEW_DOWNSAMPLING_FACTOR;

            pixelDataProvider.getImageRowPixels(sourceRow, rowPixels);
            // The provider's shift is folded into the offset, so a raw sample s maps to (s -
            // offset - shift) / scale.
            convertSamples(rowPixels, previewRowPixels, intensityScale, intensityOffset + pixelDataProvider.getPixelValueShift(), pixelDataProvider.isSigned(), PREVIEW_DOWNSAMPLING_FACTOR);

            raster.setPixels(0, y, rasterWidth, 1, previewRowPixels);
        }

        return image;
    }


    /**
     * Divides the size of the inclusive range by 256 levels, so 0..4095 gives 4096 / 256 = 16
     * source values per gray level.
     */
    private static double computeIntensityScale(Range fullPixelValueRange)
    {
        return (fullPixelValueRange.getMaximumInteger() - fullPixelValueRange.getMinimumInteger() + 1)
                / (double) PREVIEW_INTENSITY_LEVELS;
    }

    private static double computeIntensityOffset(Range fullPixelValueRange)
    {
        return fullPixelValueRange.getMinimumInteger();
    }

    private static void convertSamples(short[] sourceSamples, int[] destinationSamples,
            double intensityScale, double intensityOffset, boolean signed,
            int sampleStride)
    {
        for (int i = 0; i < destinationSamples.length; ++i)
        {
            int sample = getSampleValue(sourceSamples[i * sampleStride], signed);
            // Adding 0.5 rounds non-negative quotients before the int cast. With offset 0 and
            // scale 16, sample 8 gives 1 and sample 4095 gives 256, which then goes to clamp with
            // bounds 0 and 255.
            destinationSamples[i] = RangeUtilities.clamp(
                    (int) ((sample - intensityOffset) / intensityScale + 0.5),
                    0, 255);
        }
    }

    private static int getSampleValue(short sample, boolean signed)
    {
        // Unsigned data is masked to 0 to 65535, so short -1 becomes 65535, while signed data
        // keeps -1.
        return signed ? (int) sample : (sample & 0xFFFF);
    }
}
