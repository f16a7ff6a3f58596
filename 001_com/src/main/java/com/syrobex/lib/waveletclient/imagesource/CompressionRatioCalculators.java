package com.syrobex.lib.waveletclient.imagesource;

import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;

public class CompressionRatioCalculators {
    
    /**
     * Palette color images are always given a ratio of 1.0.
     */
    private static final double PALETTE_COLOR_COMPRESSION_RATIO = 1.0;
    
    /** Assign a compression ratio for all images. 
     * @param compressionRatio fraction of uncompressed size
     * @return instance for input fraction
     */
    public static CompressionRatioCalculator createWithFixedRatio(final double compressionRatio) {
        return new CompressionRatioCalculator() {
            @Override
            public double calculateCompressionRatio(SeriesHeader seriesHeader) {
                // With no header the fixed ratio is returned without checking for palette color.
                if (seriesHeader == null) {
                    return compressionRatio;
                }
                ImageDicomValueAccessor imageDicomValueAccessor = getAnyImageDicomValueAccessor(seriesHeader);
                boolean isPaletteColorImage = ImagingDicomUtils.isPaletteColor(imageDicomValueAccessor);
                return isPaletteColorImage ? PALETTE_COLOR_COMPRESSION_RATIO : compressionRatio;
            }
        };
    } 
    
    /** Assign compression ratios to generate a desired target size.
     * @param targetCompressedSize desired target size 
     * @return instance for targeted compressed size
     */
    public static CompressionRatioCalculator createForTargetCompressedSize(final long targetCompressedSize) {
        return new CompressionRatioCalculator() {
            @Override
            public double calculateCompressionRatio(SeriesHeader seriesHeader) {
                // The first image stands in for the whole series, so a series whose images differ
                // in size gets a ratio based on that image alone.
                ImageDicomValueAccessor imageDicomValueAccessor = getAnyImageDicomValueAccessor(seriesHeader);
                boolean isPaletteColorImage = ImagingDicomUtils.isPaletteColor(imageDicomValueAccessor);
                if (isPaletteColorImage) {
                    return PALETTE_COLOR_COMPRESSION_RATIO;
                }
                
                long imageSizeInBytes = computeImageSizeInBytes(imageDicomValueAccessor);
                // Example: a target of 262144 bytes for a 512x512 single-component image (524288
                // bytes) gives 0.5. The result can go above 1 for small images.
                return (double) targetCompressedSize / imageSizeInBytes;
            }

            private long computeImageSizeInBytes(DicomValueAccessor imageDicomValueAccessor) {
                // Every sample is counted as 2 bytes whatever its bit depth.
                int bytesPerSample = 2;
                return bytesPerSample * ImagingDicomUtils.getNumberOfComponents(imageDicomValueAccessor)
                        * ImagingDicomUtils.getImageWidth(imageDicomValueAccessor)
                        * ImagingDicomUtils.getImageHeight(imageDicomValueAccessor);
            }
        };
    }
    
    static ImageDicomValueAccessor getAnyImageDicomValueAccessor(SeriesHeader seriesHeader) {
        /*
         * Use the first image, which should be the same size as all the others (except when this
         * is a multi-positiontime series, in which case the images for different frames are
         * different sizes).
         */
        ImageDicomValueAccessor imageDicomValueAccessor = seriesHeader.getValueAccessor(seriesHeader.getImageId(0));
        return imageDicomValueAccessor;
    }
    
}
