// Stand-in for the JPEG codec classes removed from the JDK (com.sun.image.codec.jpeg): a small
// working replacement that hands the coding on to ImageIO.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Element;

/**
 * Writes images as JFIF JPEG through the ImageIO JPEG writer.
 */
public class JPEGImageEncoder {

    private static final String JPEG_METADATA_FORMAT = "javax_imageio_jpeg_image_1.0";

    private final OutputStream mOut;

    JPEGImageEncoder(OutputStream out) {
        mOut = out;
    }

    /**
     * Unlike the JDK's encoder, which also encoded without parameters or from a Raster, this stub
     * offers only this form, and of the parameters only quality and JFIF density reach the output.
     */
    public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try {
            ImageWriteParam writeParam = writer.getDefaultWriteParam();
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionQuality(param.getQuality());
            IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), writeParam);
            if (param.getDensityUnit() != 0) {
                Element tree = (Element) metadata.getAsTree(JPEG_METADATA_FORMAT);
                Element jfif = (Element) tree.getElementsByTagName("app0JFIF").item(0);
                jfif.setAttribute("resUnits", Integer.toString(param.getDensityUnit()));
                jfif.setAttribute("Xdensity", Integer.toString(param.getXDensity()));
                jfif.setAttribute("Ydensity", Integer.toString(param.getYDensity()));
                metadata.setFromTree(JPEG_METADATA_FORMAT, tree);
            }
            ImageOutputStream output = ImageIO.createImageOutputStream(mOut);
            try {
                writer.setOutput(output);
                writer.write(null, new IIOImage(image, null, metadata), writeParam);
            } finally {
                output.close();
            }
        } finally {
            writer.dispose();
        }
    }
}
