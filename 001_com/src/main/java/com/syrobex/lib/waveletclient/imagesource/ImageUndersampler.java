package com.syrobex.lib.waveletclient.imagesource;

import com.google.common.base.Preconditions;
import com.syrobex.lib.waveletclient.WritableImageBuffer;

/** This filter accepts samples from an image and passes them to the target buffer at 1/N times the size.
 * Any extra samples at the edges are preserved in the target buffer.
 */
public class ImageUndersampler implements WritableImageBuffer {
    /**
     * Passes on every Nth pixel of every Nth row to the target buffer.
     */
    private final int mSourceWidth;
    private final int mSourceHeight;
    private final int mNumberOfComponents;
    private final int mUndersamplingFactor;
    private final WritableImageBuffer mTargetImageBuffer;
    private final int mTargetWidth;
    
    /** Make an image buffer that imposes undersampling on an input image.
     * @param sourceWidth the width of the source data
     * @param sourceHeight the height of the soure data
     * @param numberOfComponents the number of components per pixel (1-4)
     * @param undersamplingFactor the undersampling factor (1=no undersampling)
     * @param targetImageBuffer the target buffer
     */
    public ImageUndersampler(
            int sourceWidth, 
            int sourceHeight, 
            int numberOfComponents, 
            int undersamplingFactor,
            WritableImageBuffer targetImageBuffer) {
        mSourceWidth = sourceWidth;
        mSourceHeight = sourceHeight;
        mNumberOfComponents = numberOfComponents;
        mUndersamplingFactor = undersamplingFactor;
        mTargetImageBuffer = targetImageBuffer;
        // Rounded up, so a trailing partial block still yields a column; for example a width of 10
        // with factor 3 gives 4.
        mTargetWidth = computeUndersampleCount(mSourceWidth, mUndersamplingFactor);
    }
    
    private int indexToOffset(int i) {
        return i * mNumberOfComponents;
    }
    
    /**
     * Offsets count samples; indexes count pixels.
     */
    private int offsetToIndex(int o) {
        return o / mNumberOfComponents;
    }
        
    @Override
    public void setImagePixels(short[] pixels, final int offset, final int length, final int rows) {
        Preconditions.checkArgument(rows == 1);
        
        final int startingColumn = offsetToIndex(offset) % mSourceWidth;
        final int startingRow = offsetToIndex(offset) / mSourceWidth;
        final int sampleCount = offsetToIndex(length);
        // A write may not cross a row boundary.
        if (startingColumn + sampleCount > mSourceWidth) {
            throw new IllegalArgumentException("setImagePixels() requires that it be called"
                    + " with pixels from only one row");
        }
        
        // Rows that are not multiples of the factor are dropped, so only rows 0, N, 2N and so on
        // reach the target.
        if (startingRow % mUndersamplingFactor != 0) {
            return;
        }
        
        // Expects the starting column to be a multiple of the factor; otherwise the kept pixels do
        // not line up with the target columns.
        final int targetStartingColumn = startingColumn / mUndersamplingFactor;
        final int targetStartingRow = startingRow / mUndersamplingFactor;
        
        int targetSampleCount = computeUndersampleCount(sampleCount, mUndersamplingFactor);
        short[] targetData = new short[targetSampleCount * mNumberOfComponents];
        // j steps over N whole pixels at a time, copying every component of each kept pixel.
        for (int i = 0, j = 0; i < targetData.length; i += mNumberOfComponents, j += (mNumberOfComponents * mUndersamplingFactor)) {
            for (int k = 0; k < mNumberOfComponents; k++) {
                targetData[i + k] = pixels[j + k];
            }
        }
        
        final int targetImageOffset = indexToOffset(targetStartingRow * mTargetWidth + targetStartingColumn);
        mTargetImageBuffer.setImagePixels(targetData, targetImageOffset, targetData.length, rows);
    }

    @Override
    public int size() {
        // Reports the source size, not the smaller target size.
        return mSourceHeight * mSourceWidth * mNumberOfComponents;
    }
    
    public static int computeUndersampleCount(int sampleCount, int undersamplingFactor) {
        // Ceiling division; for example 7 samples with factor 2 gives 4. The factor must be at
        // least 1.
        return (sampleCount + undersamplingFactor - 1) / undersamplingFactor;
    }
}
