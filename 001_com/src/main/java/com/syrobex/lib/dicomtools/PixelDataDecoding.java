package com.syrobex.lib.dicomtools;

import com.archimed.codec.jpeg.Jpeg14Decoder;

import java.io.IOException;

/**
 * Factory for decoding pixel data, based on the transfer syntax.
 */
public class PixelDataDecoding {
    /**
     * Creates a pixel data decoder which will decode the pixel data in the image
     * stream passed to the decode() method.
     *
     * @param transferSyntax the transfer syntax of the encoded pixel data.
     * @return the decoder of the pixelData.
     */
    public static PixelDataDecoder getPixelDataDecoder(int transferSyntax) {
        // 8196 is JPEG baseline, 8197 is JPEG lossless
        if (transferSyntax == 8196) {
            return new JpegBaselineDecoder();
        }
        else if (transferSyntax == 8197) {
            return createJpegLosslessDecoder();
        }

        // Only the two JPEG syntaxes are supported; every other value, uncompressed ones included,
        // throws.
        throw new IllegalStateException("Image Decoder not yet implemented for Transfer syntax: " + transferSyntax);
    }

    private static PixelDataDecoder createJpegLosslessDecoder() {
        return new PixelDataDecoder() {
            @Override
            public byte[] decode(byte[] encodedPixelData) throws IOException {
                // A new codec per call, so a decoder returned here holds no state between calls.
                Jpeg14Decoder jpeg14Decoder = new Jpeg14Decoder();
                return jpeg14Decoder.decode(encodedPixelData);
            }
        };
    }

    /**
     * Decoder which decodes an image stream from being encoded into
     * the raw image data.
     */
    public interface PixelDataDecoder {
        /**
         * Decodes the encoded image data.
         *
         * @param inputStream the encoded bytes of the image.
         * @return the decoded pixelData in ready for image construction byte array form.
         * @throws IOException if there is a problem reading the pixelData.
         */
        byte[] decode(byte[] inputStream) throws IOException;
    }
}
