/*
 * Describes a series of incoming streaming images. It can create images from a format, id, sample
 * model, length and attributes, look them up and close them singly or all together. It can also
 * invalidate the series and report whether streaming has finished.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;

interface StreamingSeries {

    int getSeriesTotalImageCount();

    /**
     * Reports creation failures as StreamingImageException.
     */
    void createImage(final ImageFormat format, final ImageId imageId, final ImageSampleModel model, 
                            final long length, final ImmutableMap attributes,
                            final boolean storeImageForDebugging) throws StreamingImageException;

    IncomingStreamingImage getImage(final ImageId id);

    ImmutableList getImages();

    void closeImage(final IncomingStreamingImage image);

    void closeImages();

    void closeImagesAndWait();

    void invalidate();

    boolean isStreamingComplete();

}
