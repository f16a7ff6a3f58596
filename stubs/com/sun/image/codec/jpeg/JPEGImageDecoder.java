// Stand-in for the JPEG codec classes removed from the JDK (com.sun.image.codec.jpeg): a small
// working replacement that hands the coding on to ImageIO.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Reads a JPEG stream through ImageIO.
 */
public class JPEGImageDecoder {

    private final InputStream mIn;

    JPEGImageDecoder(InputStream in) {
        mIn = in;
    }

    public BufferedImage decodeAsBufferedImage() throws IOException {
        BufferedImage image = ImageIO.read(mIn);
        if (image == null) {
            throw new IOException("Not a JPEG image");
        }
        return image;
    }
}
