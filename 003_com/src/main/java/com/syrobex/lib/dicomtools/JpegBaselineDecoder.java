/*
 * Decodes a baseline JPEG byte array into raw pixel bytes. Gray images are returned as they are,
 * three-byte BGR images are reordered to RGB, and any other image type throws
 * IllegalStateException.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.imaging.ImageReaderUtils;
import com.syrobex.lib.imaging.ImagingUtils;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class JpegBaselineDecoder implements PixelDataDecoding.PixelDataDecoder {

    @Override
    public byte[] decode(byte[] encoded) throws IOException {
        BufferedImage image = ImageReaderUtils.readJpegBaseline(new ByteArrayInputStream(encoded));
        if (image.getType() == BufferedImage.TYPE_BYTE_GRAY) {
            return getDataBuffer(image);
        } else if (image.getType() == BufferedImage.TYPE_3BYTE_BGR) {
            // The image bytes are in BGR order; swap red and blue to return them in RGB order.
            byte[] bgrByteArray = getDataBuffer(image);
            ImagingUtils.swapRedAndBlueComponents(bgrByteArray);
            return bgrByteArray;
        } else {
            throw new IllegalStateException("Expected TYPE_3BYTE_BGR[5] or TYPE_BYTE_GRAY[10] image type, but got[" + image.getType() + "]");
        }
    }

    /**
     * Returns the raster's backing byte array itself, not a copy, so the red-blue swap in decode
     * changes that array in place.
     */
    private static byte[] getDataBuffer(BufferedImage image) {
        return ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
    }
}
