/*
 * Holds one overlay frame: its descriptor, its image id and a byte buffer of overlay bits, which
 * must not be null.
 */
package com.syrobex.lib.imaging;

import java.nio.ByteBuffer;

public class BitmapOverlay {
    private final BitmapOverlayDescriptor mDescriptor;
    private final ImageId mImageId;
    private final ByteBuffer mOverlayDataBuffer;

    public BitmapOverlay(final BitmapOverlayDescriptor descriptor, final ImageId imageId,
            final ByteBuffer overlayFrameData) {
        if (overlayFrameData == null) {
            throw new IllegalArgumentException("The overlay data buffer cannot be null");
        }
        mDescriptor = descriptor;
        mImageId = imageId;

        mOverlayDataBuffer = overlayFrameData;
        // Rewinds to the start so each duplicate from getOverlayData begins at byte 0; duplicates
        // share the bytes but not the position.
        mOverlayDataBuffer.position(0);
    }

    public BitmapOverlayDescriptor getDescriptor() {
        return mDescriptor;
    }

    public ImageId getImageId() {
        return mImageId;
    }

    public ByteBuffer getOverlayData() {
        return mOverlayDataBuffer.duplicate();
    }
}
