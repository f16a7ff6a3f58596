/*
 * Empty placeholder series. It expects no images, lists none and returns null from getImage, while
 * closing and invalidation do nothing. Creating an image throws IllegalStateException.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;

/**
 * Placeholder series holding no images.
 *
 */
class InterimStreamingSeries implements StreamingSeries {

    @Override
    public int getSeriesTotalImageCount() {
        return 0;
    }

    @Override
    public void createImage(ImageFormat imageFormat, ImageId imageId, ImageSampleModel imageSampleModel,
            long compressedSize, ImmutableMap additionalProperties, boolean isFocalImage) throws StreamingImageException {
        throw new IllegalStateException();
    }

    @Override
    public IncomingStreamingImage getImage(ImageId imageId) {
        // Unlike DefaultStreamingSeries, this returns null for an unknown id rather than a
        // placeholder image.
        return null;
    }

    @Override
    public ImmutableList<IncomingStreamingImage> getImages() {
        return ImmutableList.of();
    }

    @Override
    public void closeImage(IncomingStreamingImage image) {
    }

    @Override
    public void closeImages() {
    }

    @Override
    public void closeImagesAndWait() {
    }

    @Override
    public void invalidate() {
    }

    @Override
    public boolean isStreamingComplete() {
        // Reports false even though it expects zero images.
        return false;
    }
}
