package com.syrobex.lib.dicomtools;

import org.apache.commons.lang.math.IntRange;

/**
 * Holds one frame of pixels as signed shorts together with the value ranges set by callers;
 * applyLinearScaling() rewrites the data in place.
 */
public class PixelData {

    private short[] mData = null;
    private int mFrame = 0;
    private int mMinValue = 0;
    private int mMaxValue = 0;
    private int mMinRescaledValue = 0;
    private int mMaxRescaledValue = 0;

    /**
     * Apply a linear scaling to the pixel data within this PixelData object.
     *
     * @param min
     *            Minimum value in original image to scale from
     * @param max
     *            Maximum value in original image to scale from
     * @param newMin
     *            Minimum new value to scale to
     * @param newMax
     *            Maximum new value to scale to
     * @param minRescale
     *            Minimum after rescaling
     * @param maxRescale
     *            Maximum after rescaling
     * @param isUnsigned
     *            whether the stored pixel values are unsigned
     * @param rescaleSlope
     *            Slope from DICOM params
     * @param rescaleIntercept
     *            Intercept from DICOM params
     * @param isIgnoring
     *            whether pixels within the ignore range are left unchanged
     * @param ignoreRange
     *            the range of pixel values that are left unchanged
     */
    public void applyLinearScaling(final int min, final int max, final int newMin, final int newMax, final int minRescale,
            final int maxRescale, final boolean isUnsigned, final double rescaleSlope, final double rescaleIntercept,
            final boolean isIgnoring, final IntRange ignoreRange) {
        /*
         * y = m(x - min) + newMin
         *
         * = mx - m * min + newMin
         *
         * The first pair are "x-variant" terms that depend on x. The others are "x-invariant" terms
         * that only depend on the range to which the image data is being scaled.
         *
         * Move the x-invariant stuff outside the expression, because it gets evaluated once per
         * pixel.
         */
        final double inSlope = (double) (newMax - newMin) / (max - min);
        // With min=0, max=4095, newMin=0 and newMax=255, inSlope is about 0.0623 and inIntercept
        // is 0. If max equals min the division gives Infinity or NaN.
        final double inIntercept = -inSlope * min + newMin;

        /*
         * The value being scaled is the DICOM rescaled value Sx + I, where S and I are the DICOM
         * rescaling parameters, so y = m(Sx + I) - m * min + newMin = (mS) * x + (mI - m * min + newMin)
         * where the terms in parentheses are still both x-invariant.
         *
         * Combine these terms to simplify the calculation.
         */
        final double rescaleSlopePrime = rescaleSlope * inSlope;
        // With S=1, I=-1024 and inSlope 0.0623, the slope stays 0.0623 and the intercept is about
        // -63.8, so each pixel costs one multiply and one add.
        final double rescaleInterceptPrime = inIntercept + rescaleIntercept * inSlope;

        final int rescaleLow = minRescale;
        final int rescaleHigh = maxRescale;

        /* Now loop over the image data and rescale it. */

        final int maxValue = mData.length;
        // mData must have been set first; a null array throws here.
        for (int index = 0; index < maxValue; index++) {
            int pixel = mData[index];

            // Without the mask, a stored 0xFFFF would read as -1 and not as 65535.
            if (isUnsigned) {
                /*
                 * Interpret the stored short as an unsigned value (0..0xFFFF).
                 */
                pixel &= 0xFFFF;
            }
            // The test uses the value as read (already masked when unsigned), not the rescaled
            // value, and skipped pixels keep their stored short. ignoreRange must not be null when
            // isIgnoring is set.
            if (isIgnoring && ignoreRange.containsInteger(pixel)) {
                continue; // nothing changes
            }

            /*
             * This calculates y' = m'x + b'.
             */
            int val = (int) (rescaleInterceptPrime + rescaleSlopePrime * pixel);

            /*
             * The rescaled range could exceed the extent of the interpretation (unsigned) or
             * storage (signed) range. In order to keep the value within the displayable range we
             * may have to clip it.
             */

            int newValue = val;
            // Clamping to [minRescale, maxRescale] happens before the cast to short. If that range
            // goes beyond -32768..32767, the cast wraps the value.
            if (newValue < rescaleLow) {
                // Underflow.
                newValue = rescaleLow;
            } else if (newValue > rescaleHigh) {
                // Overflow.
                newValue = rescaleHigh;
            }

            /*
             * Since WL/WW values should range across negative and/or positive values, we store all
             * data as signed short int values.
             */
            mData[index] = (short) newValue;
        }
    }

    /**
     * Get the raw pixel data
     *
     * @return raw pixel data
     */
    public short[] getData() {
        return mData;
    }

    /**
     * Set the raw pixel data
     *
     * @param data
     *            short array of pixel data
     */
    public void setData(final short[] data) {
        mData = data;
    }

    /**
     * Get the length of this pixel data array
     *
     * @return data.length, or 0 if there is no data
     */
    public int size() {
        return mData == null ? 0 : mData.length;
    }

    /**
     * Get the frame number of this PixelData instance.
     *
     * @return int value of frame number
     */
    public int getFrame() {
        return mFrame;
    }

    /**
     * Set the frame number of this PixelData instance.
     *
     * @param frame
     *            int value of frame number
     */
    public void setFrame(final int frame) {
        mFrame = frame;
    }

    public int getMaxRescaledValue() {
        return mMaxRescaledValue;
    }

    public void setMaxRescaledValue(final int maxRescaledValue) {
        mMaxRescaledValue = maxRescaledValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(final int maxValue) {
        mMaxValue = maxValue;
    }

    public int getMinRescaledValue() {
        return mMinRescaledValue;
    }

    public void setMinRescaledValue(final int minRescaledValue) {
        mMinRescaledValue = minRescaledValue;
    }

    public int getMinValue() {
        return mMinValue;
    }

    public void setMinValue(final int minValue) {
        mMinValue = minValue;
    }

}
