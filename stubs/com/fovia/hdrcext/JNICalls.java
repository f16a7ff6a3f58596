/*
 * Stand-in for the 3D renderer's client library (not served, not rebuilt): the members the
 * viewer calls, enough for the viewer's code to run. No volume is rendered.
 */
package com.fovia.hdrcext;

import com.fovia.hdrcsrv.HDRCCLIENT_CONFIGURATION_INFO;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class JNICalls {
    private static HDRCCLIENT_CONFIGURATION_INFO sConfiguration;

    public static void configureClient(HDRCCLIENT_CONFIGURATION_INFO configuration) {
        sConfiguration = configuration;
    }

    /** Decodes a JPEG into dest, through ImageIO; copies at most destLength bytes. */
    public static void decompressJPEG8(byte[] dest, int destLength, byte[] src, int srcLength) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(src, 0, srcLength));
            if (image == null) {
                return;
            }
            int type = image.getRaster().getNumBands() == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR;
            BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), type);
            converted.getGraphics().drawImage(image, 0, 0, null);
            byte[] data = ((DataBufferByte) converted.getRaster().getDataBuffer()).getData();
            System.arraycopy(data, 0, dest, 0, Math.min(destLength, data.length));
        } catch (IOException e) {
            // Undecodable data leaves dest as it was.
        }
    }
}
