// Stand-in for the JPEG codec classes removed from the JDK (com.sun.image.codec.jpeg): a small
// working replacement that hands the coding on to ImageIO.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Creates JPEG encoders, decoders and encoding parameters.
 */
public final class JPEGCodec {

    private JPEGCodec() {
    }

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }

    public static JPEGImageDecoder createJPEGDecoder(InputStream in) {
        return new JPEGImageDecoder(in);
    }

    /** Default parameters for the image: quality 0.75 and no density. */
    public static JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
        return new JPEGEncodeParam();
    }
}
