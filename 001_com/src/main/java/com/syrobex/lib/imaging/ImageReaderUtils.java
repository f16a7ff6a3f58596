package com.syrobex.lib.imaging;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Reading images through ImageIO.
 */
public final class ImageReaderUtils {

    private ImageReaderUtils() {
    }

    /** Decodes a baseline JPEG stream; throws if the data is not an image ImageIO can read. */
    public static BufferedImage readJpegBaseline(InputStream inputStream) throws IOException {
        BufferedImage image = ImageIO.read(inputStream);
        if (image == null) {
            throw new IOException("Unable to decode JPEG baseline data");
        }
        return image;
    }
}
