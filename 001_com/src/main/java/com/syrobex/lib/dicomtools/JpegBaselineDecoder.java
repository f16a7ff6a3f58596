package com.syrobex.lib.dicomtools;

import com.syrobex.lib.imaging.ImageReaderUtils;
import com.syrobex.lib.imaging.ImagingUtils;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Decodes JPEG baseline encoded data.
 */
public class JpegBaselineDecoder implements PixelDataDecoding.PixelDataDecoder {
    @Override
    public byte[] decode(byte[] encodedPixelData) throws IOException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(encodedPixelData);
        BufferedImage image = ImageReaderUtils.readJpegBaseline(inputStream);
        
        // TYPE_BYTE_GRAY: grayscale image, used as is.
        // TYPE_3BYTE_BGR: red and blue components are reversed and get swapped.
        if (image.getType() == BufferedImage.TYPE_BYTE_GRAY) {
            // The returned array is the image raster's own backing buffer, not a copy.
            return getDataBuffer(image);
        } else if (image.getType() == BufferedImage.TYPE_3BYTE_BGR) {
            byte[] imageData = getDataBuffer(image);
            // Swapped in place in the raster's buffer, so the result is RGB order.
            ImagingUtils.swapRedAndBlueComponents(imageData);
            return imageData;
        } else {
            // The situation is unknown, so throw to prevent acting on unintended data.
            throw new IllegalStateException(
                    "Expected TYPE_3BYTE_BGR[" + BufferedImage.TYPE_3BYTE_BGR
                    + "] or TYPE_BYTE_GRAY[" + BufferedImage.TYPE_BYTE_GRAY
                    + "] image type, but got[" + image.getType() + "]");
        }
    }

    private static byte[] getDataBuffer(BufferedImage image) {
        // The cast holds for both accepted image types, which are backed by bytes.
        DataBufferByte dataBuffer = (DataBufferByte) image.getRaster().getDataBuffer();
        return dataBuffer.getData();
    }
}
