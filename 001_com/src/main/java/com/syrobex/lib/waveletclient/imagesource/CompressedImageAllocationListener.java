package com.syrobex.lib.waveletclient.imagesource;

import com.syrobex.lib.imaging.ImageId;

/** The interface for class that receives information about the fully compressed size of the 
    the images received from a server.
 */
public interface CompressedImageAllocationListener {
    /**
     * Do-nothing listener for callers that do not track memory.
     */
    CompressedImageAllocationListener NULL_INSTANCE = new CompressedImageAllocationListener() {
        @Override
        public void memorySizeChanged(ImageId imageId, long delta) {
        }
    };

    /** The size of an image has changed.
     * @param imageId the image id of the image
     * @param newSize the new size of the image
     */
    void memorySizeChanged(ImageId imageId, long newSize);
}
