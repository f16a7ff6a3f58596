package com.syrobex.lib.dicomtools;

import DataStructures.Arrays;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.SampleSink;

/**
 * The purpose of this class is to provide delegates for converting in-memory pixel data (shorts) into byte arrays (e.g.
 * suitable for writing to disk) and back.
 *
 */
public class PixelDataSerializer {
    private static final int BYTE_MASK = 0xFF;
    private static final int SHORT_MASK = 0xFFFF;
    private static final int BYTE_SHIFT = 8;

    private final PixelDataParameters mPixelDataParameters;

    private final boolean mSwapPixels;
    private final boolean mPixelMaskingEnabled;

    public PixelDataSerializer(PixelDataParameters pixelParameters, boolean swapPixels, boolean pixelMaskingEnabled) {
        mPixelDataParameters = pixelParameters;
        mSwapPixels = swapPixels;
        mPixelMaskingEnabled = pixelMaskingEnabled;

    }

    /**
     * Converts pixel data into bytes in the byte order and sample size of the pixel data parameters, after removing
     * the rescale intercept and clipping each pixel to the range of the sample type.
     *
     * @return the number of bytes written to the destination buffer
     */
    public int serializePixels(short[] source, byte[] destBuffer, int bytesToCopy, int rescaleIntercept) {
        // Counts the bytes written, which is the returned value.
        int save = 0;

        final int min, max;
        if (mPixelDataParameters.getBytesPerSample() > 1) {
            if (mPixelDataParameters.isSigned()) {
                min = Short.MIN_VALUE;
                max = Short.MAX_VALUE;
            } else {
                min = 0;
                max = SHORT_MASK;
            }
        } else {
            if (mPixelDataParameters.isSigned()) {
                min = Byte.MIN_VALUE;
                max = Byte.MAX_VALUE;
            } else {
                min = 0;
                max = BYTE_MASK;
            }
        }

        // Despite its name, bytesToCopy counts source samples, not bytes. With 2 bytes per sample,
        // destBuffer must hold twice that many.
        for (int i = 0; i < bytesToCopy; ++i) {
            // The source is read as signed before the intercept is removed. With intercept -1024,
            // a short of 100 becomes 1124. A result below the range is read again as unsigned
            // 0..65535, when that fits, for unsigned samples held negative in memory.
            int pixel = source[i] - rescaleIntercept;
            if (pixel < min && (source[i] & SHORT_MASK) - rescaleIntercept <= max) {
                pixel = (source[i] & SHORT_MASK) - rescaleIntercept;
            }

            /*
             * Clip the pixel to the range representable by the sample type.
             */
            if (pixel > max) {
                // A value that is out of range saturates and does not wrap. In unsigned 8-bit, 300
                // becomes 255 and -3 becomes 0.
                pixel = max;
            } else if (pixel < min) {
                pixel = min;
            }

            /*
             * If the image is little-endian, low byte first.
             */
            if (mPixelDataParameters.isLittleEndian()) {
                // low-byte first
                destBuffer[save++] = (byte) (BYTE_MASK & pixel);

                // Copy the high byte only for 16-bit images

                if (mPixelDataParameters.getBytesPerSample() > 1) {
                    // The arithmetic shift is safe because the value has already been clipped into
                    // the 16-bit range.
                    destBuffer[save++] = (byte) (BYTE_MASK & (pixel >> BYTE_SHIFT));
                }
            } else {
                /*
                 * If the image is big-endian, high byte first. Copy the high byte only
                 * for 16-bit images
                 */

                if (mPixelDataParameters.getBytesPerSample() > 1) {
                    // high byte first
                    destBuffer[save++] = (byte) (BYTE_MASK & (pixel >> BYTE_SHIFT));
                }

                // then the low byte
                destBuffer[save++] = (byte) (BYTE_MASK & pixel);
            }

        }
        return save;
    }

    public static interface ComponentMaskingHandler {

        public short processComponent(short component);

        public static final ComponentMaskingHandler NULL_INSTANCE = new ComponentMaskingHandler() {

            @Override
            public short processComponent(final short component) {
                return component;
            }
        };
    }

    /*
     * Converts a byte array into a short array.
     * -Masks or sign-extends the stored bits when pixel masking is enabled.
     * -Adds the rescale intercept to every sample.
     */
    public void deserializePixels(byte[] source, short[] dest, int numToCopy, int rescaleIntercept) {
        // With masking off, the stored bits above bitsStored pass through unchanged.
        final ComponentMaskingHandler maskingHandler = (mPixelMaskingEnabled) ? createComponentMaskingHandler()
                : ComponentMaskingHandler.NULL_INSTANCE;

        copyByteSourceToShortTarget(source, dest, numToCopy, rescaleIntercept, mPixelDataParameters.getBytesPerSample(),
                mPixelDataParameters.isLittleEndian(), mPixelDataParameters.isSigned(), maskingHandler);
        /*
         * Swap pixels if required.
         */

        if (mSwapPixels) {
            // Swapping exchanges neighbouring pairs, so samples 0 and 1 trade places, then 2 and
            // 3, and so on. An odd count would read past the last copied sample; with assertions
            // off, that surfaces as an index error only when dest is no longer.
            assert numToCopy % 2 == 0 : "number of samples to copy must be an even number";

            for (int i = 0; i < numToCopy; i += 2) {
                final short temp = dest[i];
                dest[i] = dest[i + 1];
                dest[i + 1] = temp;
            }
        }
    }

    private ComponentMaskingHandler createComponentMaskingHandler() {
        if (this.mPixelDataParameters.isSigned()) {
            /*
             * If this is a signed image with fewer bits stored than the sample holds, then we need
             * to sign-extend it: shifting left drops the unused high bits, and the arithmetic
             * shift right copies the sign bit back into them.
             */
            final int bitShift = Short.SIZE - this.mPixelDataParameters.getBitsStored();
            return new ComponentMaskingHandler() {

                @Override
                public short processComponent(final short component) {
                    // With 12 bits stored in 2 bytes, the shift is 4, so 0x0800 becomes 0xF800,
                    // which is -2048.
                    return (short) ((short) (component << bitShift) >> bitShift);
                }
            };
        } else {
            /*
             * If the image is unsigned and has fewer bits stored than the sample holds,
             * then we need to be sure to clear the extra bits.
             */
            final int bitMask = (1 << this.mPixelDataParameters.getBitsStored()) - 1;
            return new ComponentMaskingHandler() {

                @Override
                public short processComponent(final short component) {
                    return (short) (component & bitMask);
                }
            };
        }
    }

    public static void copyByteSourceToShortTarget(byte[] src, short[] dest, int numToCopy, int rescaleIntercept,
            int bytesPerSample, boolean isLittleEndian, boolean isSigned) {
        copyByteSourceToShortTarget(src, dest, numToCopy, rescaleIntercept, bytesPerSample, isLittleEndian, isSigned,
                ComponentMaskingHandler.NULL_INSTANCE);
    }

    private static void copyByteSourceToShortTarget(byte[] src, short[] dest, int numToCopy, int rescaleIntercept,
            int bytesPerSample, boolean isLittleEndian, boolean isSigned, ComponentMaskingHandler maskingHandler) {

        // Guard clause...
        Preconditions.checkArgument(bytesPerSample == 1 || bytesPerSample == 2);

        // src must hold at least numToCopy times bytesPerSample bytes; otherwise this throws
        // before any sample is written.
        Preconditions.checkState(src.length >= (numToCopy * bytesPerSample));

        int srcIdx = 0;
        
        for (int dstIdx = 0; dstIdx < numToCopy; ++dstIdx) {
            if (1 == bytesPerSample) {
                // Image is 8 bits per sample.
                if (isSigned) {
                    // A signed byte is sign-extended, so 0xFF becomes -1. The unsigned path below
                    // gives 255 instead.
                    dest[dstIdx] = (short) (src[srcIdx++]);

                } else {
                    dest[dstIdx] = (short) (BYTE_MASK & src[srcIdx++]);

                }

            } else {

                // 16-bit/sample image.

                int high;
                int low;

                if (isLittleEndian) {
                    // 16-bit/sample image. (little-endian)

                    low = BYTE_MASK & src[srcIdx++];
                    // The high byte stays signed here, but the cast to short keeps only 16 bits,
                    // so the result does not depend on that.
                    high = src[srcIdx++];

                } else {
                    // 16-bit/sample image. (big-endian)

                    high = src[srcIdx++];
                    low = BYTE_MASK & src[srcIdx++];
                }

                int temp = (high << BYTE_SHIFT) | low;
                dest[dstIdx] = (short) temp;
            }

            // Masking runs before the intercept is added, so the intercept is never masked away.
            dest[dstIdx] = maskingHandler.processComponent(dest[dstIdx]);

            // The addition is done in int and then narrowed back to short, so a sum above 32767
            // wraps.
            dest[dstIdx] += rescaleIntercept;
        }

    }

    public void rearrangePlanes(final short[] input, final SampleSink sink) {
        // The input must be planar, holding exactly pixels times samples-per-pixel values; 100 RGB
        // pixels means 300 shorts.
        if (input.length != mPixelDataParameters.getNumberOfPixels() * mPixelDataParameters.getSamplesPerPixel()) {
            throw new IllegalArgumentException("Expected source array of length "

                    + (mPixelDataParameters.getNumberOfPixels() * mPixelDataParameters.getSamplesPerPixel())
                    + ", but source length is " + input.length);
        }

        // Pixel counts of Integer.MAX_VALUE or more are rejected before the cast below would
        // truncate them.
        if (mPixelDataParameters.getNumberOfPixels() >= Integer.MAX_VALUE) {
            throw new IllegalStateException("Image has " + mPixelDataParameters.getNumberOfPixels()
                    + " pixels, but I can handle only " + Integer.MAX_VALUE);
        }

        final int nPixels = (int) mPixelDataParameters.getNumberOfPixels();
        final short[] copy = new short[input.length];
        for (int plane = 0; plane < mPixelDataParameters.getSamplesPerPixel(); ++plane) {
            // The input holds one plane after another; interleave the planes so that the
            // samples of each pixel are consecutive in the copy.
            final int srcStart = plane * nPixels;
            final int srcTupleSize = 1; // number of consecutive samples of the plane taken per pixel
            final int dstStart = plane;
            final int dstTupleSize = mPixelDataParameters.getSamplesPerPixel();
            final int nTuples = nPixels;
            final int tupleGap = 1;
            // For RGB, plane 0 (R) goes to indices 0, 3, 6, ..., plane 1 to 1, 4, ..., and plane 2
            // to 2, 5, ..., which turns RRR..GGG..BBB into RGBRGB.
            Arrays.copyTuples(input, srcStart, srcTupleSize, copy, dstStart, dstTupleSize, nTuples, tupleGap);
        }

        // The input array is left untouched; the interleaved copy is what reaches the sink.
        sink.putSamples(copy, 0, copy.length);
    }

    boolean isSwapPixels() {
        return mSwapPixels;
    }

    public boolean isPixelMaskingEnabled() {
        return mPixelMaskingEnabled;
    }
}
