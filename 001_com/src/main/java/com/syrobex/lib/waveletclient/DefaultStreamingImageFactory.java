/*
 * Builds an incoming streaming image for a given image format. KAKADU images become
 * KduIncomingStreamingImage objects that receive the client manager and a tile count taken from
 * the additional properties. JPEG images become JpegIncomingStreamingImage objects built from only
 * the id, sample model and compressed size. Any other format is rejected with
 * IllegalArgumentException. The tile count is read from the "NumberOfTiles" entry and defaults to
 * one when that entry is absent.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;

public class DefaultStreamingImageFactory implements StreamingImageFactory {

    private static final String NUMBER_OF_TILES = "NumberOfTiles";
    private static final int DEFAULT_NUMBER_OF_TILES = 1;

    @Override
    public IncomingStreamingImage createImage(ImageFormat imageFormat, ImageId imageId,
            ImageSampleModel imageSampleModel, long compressedSize, ImmutableMap additionalProperties,
            WaveletClientManager waveletClientManager) throws StreamingImageException {
        if (imageFormat == ImageFormat.KAKADU) {
            return this.createKduStreamingImage(imageId, imageSampleModel, compressedSize, additionalProperties,
                    waveletClientManager);
        }
        if (imageFormat == ImageFormat.JPEG) {
            return this.createJpegStreamingImage(imageId, imageSampleModel, compressedSize);
        }
        // A null format also ends up here, because both identity comparisons above fail for null.
        throw new IllegalArgumentException("Unsupported image format: " + imageFormat);
    }

    private IncomingStreamingImage createKduStreamingImage(ImageId imageId, ImageSampleModel imageSampleModel,
            long compressedSize, ImmutableMap additionalProperties, WaveletClientManager waveletClientManager)
            throws StreamingImageException {
        int numberOfTiles = this.getNumberOfTiles(additionalProperties);
        return new KduIncomingStreamingImage(imageId, imageSampleModel, compressedSize, waveletClientManager,
                numberOfTiles);
    }

    /**
     * A missing key gives 1, "4" gives 4, and "four" raises StreamingImageException wrapping the
     * NumberFormatException.
     */
    private int getNumberOfTiles(ImmutableMap additionalProperties) throws StreamingImageException {
        if (!additionalProperties.containsKey(NUMBER_OF_TILES)) {
            return DEFAULT_NUMBER_OF_TILES;
        }

        try {
            // The stored value must be a String: a value of another type fails the cast with
            // ClassCastException, which is not converted to StreamingImageException.
            return Integer.parseInt((String) additionalProperties.get(NUMBER_OF_TILES));
        } catch (NumberFormatException e) {
            throw new StreamingImageException("Invalid number of tiles: "
                    + (String) additionalProperties.get(NUMBER_OF_TILES), e);
        }
    }

    /**
     * JPEG images do not use the additional properties or the client manager, so both are dropped
     * here.
     */
    private IncomingStreamingImage createJpegStreamingImage(ImageId imageId, ImageSampleModel imageSampleModel,
            long compressedSize) {
        return new JpegIncomingStreamingImage(imageId, imageSampleModel, compressedSize);
    }

}
