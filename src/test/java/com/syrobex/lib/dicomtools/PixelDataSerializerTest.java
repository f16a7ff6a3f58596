package com.syrobex.lib.dicomtools;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * In-memory pixels written to bytes and read back, as the image cache stores them.
 */
public class PixelDataSerializerTest {
    private static short[] roundTrip(boolean signed, short[] pixels, int rescaleIntercept) {
        PixelDataParameters params = new PixelDataParameters(1, pixels.length, 1, 2, 16, signed, true, 1, 8194);
        PixelDataSerializer serializer = new PixelDataSerializer(params, false, false);
        byte[] bytes = new byte[pixels.length * 2];
        serializer.serializePixels(pixels, bytes, pixels.length, rescaleIntercept);
        short[] back = new short[pixels.length];
        serializer.deserializePixels(bytes, back, pixels.length, rescaleIntercept);
        return back;
    }

    @Test
    public void negativePixelsAreStoredAsTheyWereRead() {
        short[] signedImage = {-500, 0, 1000};
        assertArrayEquals(signedImage, roundTrip(true, signedImage, 0));
        // An unsigned CT image with rescale intercept -1024 holds air as -1024 in memory.
        short[] ctImage = {-1024, -924, 3071};
        assertArrayEquals(ctImage, roundTrip(false, ctImage, -1024));
    }
}
