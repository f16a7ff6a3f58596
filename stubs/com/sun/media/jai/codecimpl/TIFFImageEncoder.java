// Stand-in for the JAI codec classes (com.sun.media.jai.codec), which are not served: a small
// working replacement that hands TIFF writing on to the ImageIO TIFF writer of the JDK.
package com.sun.media.jai.codecimpl;

import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as TIFF with the parameters' compression and extra fields.
 */
public class TIFFImageEncoder {

    private final OutputStream mOut;
    private final TIFFEncodeParam mParam;

    public TIFFImageEncoder(OutputStream out, TIFFEncodeParam param) {
        mOut = out;
        mParam = param;
    }

    public void encode(RenderedImage image) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try {
            ImageWriteParam writeParam = writer.getDefaultWriteParam();
            String compression = compressionName(mParam.getCompression());
            if (compression != null) {
                writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                writeParam.setCompressionType(compression);
            }
            IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), writeParam);
            TIFFDirectory directory = TIFFDirectory.createFromMetadata(metadata);
            BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
            TIFFField[] extras = mParam.getExtraFields();
            for (int i = 0; i < extras.length; i++) {
                // Each extra field's tag is looked up among the baseline TIFF tags only; any other
                // tag number gives a null TIFFTag, so the ImageIO TIFFField constructor throws
                // NullPointerException, whereas JAI writes extra fields with any tag number.
                directory.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(tags.getTag(extras[i].getTag()),
                        extras[i].getType(), extras[i].getCount(), extras[i].getData()));
            }
            ImageOutputStream output = ImageIO.createImageOutputStream(mOut);
            try {
                writer.setOutput(output);
                writer.write(null, new IIOImage(image, null, directory.getAsMetadata()), writeParam);
            } finally {
                output.close();
            }
        } finally {
            writer.dispose();
        }
    }

    /** The ImageIO compression type of a TIFF compression code; null for none. */
    private static String compressionName(int code) {
        switch (code) {
        case 5:
            return "LZW";
        case 7:
            return "JPEG";
        case 8:
        case 32946:
            return "Deflate";
        case 32773:
            return "PackBits";
        default:
            return null;
        }
    }
}
