package com.syrobex.lib.waveletclient.imagesource;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.ArraySampleBuffer;
import com.syrobex.lib.waveletclient.WritableImageBuffer;

/** Class for allocating a primitive array to store image pixel data.
 */
public class ArrayImageBuffer implements WritableImageBuffer {
    private final ArraySampleBuffer mSampleBuffer;

    /** Constructs an instance capable of storing specified number of samples.
     * @param imageSampleCount number of samples the buffer holds
     */
    public ArrayImageBuffer(int imageSampleCount) {
        // One short per sample, so the buffer takes 2 * imageSampleCount bytes.
        mSampleBuffer = new ArraySampleBuffer(new short[imageSampleCount]);
    }
    
    @Override
    public int size() {
        return mSampleBuffer.getSampleBuffer().length;
    }
    
    @Override
    public void setImagePixels(short[] pixelData, final int offset, final int length, final int rows) {
        // Only single-row writes are supported; anything else throws IllegalArgumentException.
        Preconditions.checkArgument(rows == 1);
        mSampleBuffer.putSamples(pixelData, offset, length);
    }

    /** Get the image data.
     * @return the image data
     */
    public short[] getImageSamples() {
        // Returns the backing array itself, so later writes show through it.
        return mSampleBuffer.getSampleBuffer();
    }
}
