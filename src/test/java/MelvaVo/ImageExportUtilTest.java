/*
 * Writes one generated image as TIFF and as JPEG through ImageExportUtil, reads both back with
 * ImageIO, and checks size, pixels and, for the JPEG, the JFIF density fields; find walks the
 * metadata tree to reach the JFIF node.
 */
package MelvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrobex.viewer.imageexport.ImagePrintSize;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Image export writes the view's pixels: the TIFF files an image (and movie) export writes hold
 * the image exactly, and a print export's JPEG carries the 300 dots per inch ImageExportFrameExtender
 * asks for, with the image in it.
 */
public class ImageExportUtilTest {

    @Test
    public void exportedFilesHoldTheImage() throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                // Red and green both equal x * 4 (0 to 252) and blue is y * 5 (0 to 235), so every
                // channel stays within 8 bits and nearby samples differ.
                int grey = x * 4;
                image.setRGB(x, y, (grey << 16) | (grey << 8) | (y * 5));
            }
        }
        File dir = Files.createTempDirectory("image-export").toFile();
        ImagePrintSize print = new ImagePrintSize(ImagePrintSize.ResolutionUnit.INCH, 300, 300);

        File tiff = new File(dir, "export0000.tif");
        ImageExportUtil.writeTiff(image, tiff, 1, print);
        BufferedImage tiffBack = ImageIO.read(tiff);
        assertEquals(64, tiffBack.getWidth());
        assertEquals(48, tiffBack.getHeight());
        // TIFF is lossless, so a sample every 7 rows and 9 columns must match exactly; the
        // 0xffffff mask drops alpha from the comparison.
        for (int y = 0; y < 48; y += 7) {
            for (int x = 0; x < 64; x += 9) {
                assertEquals(image.getRGB(x, y) & 0xffffff, tiffBack.getRGB(x, y) & 0xffffff);
            }
        }

        File jpeg = new File(dir, "export0000.jpg");
        ImageExportUtil.writeJpegWithPrintSize(image, 1f, jpeg, print);
        BufferedImage jpegBack = ImageIO.read(jpeg);
        assertEquals(64, jpegBack.getWidth());
        // At x = 40 the written green is 40 * 4 = 160; JPEG is lossy, so a difference below 8 is
        // allowed.
        int green = (jpegBack.getRGB(40, 20) >> 8) & 0xff;
        assertTrue("green " + green, Math.abs(green - 160) < 8);
        try (ImageInputStream in = ImageIO.createImageInputStream(jpeg)) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            IIOMetadata metadata = reader.getImageMetadata(0);
            Element jfif = find((Element) metadata.getAsTree("javax_imageio_jpeg_image_1.0"), "app0JFIF");
            // In the JFIF segment resUnits 1 means dots per inch, so both densities read 300 as
            // requested.
            assertEquals("1", jfif.getAttribute("resUnits"));
            assertEquals("300", jfif.getAttribute("Xdensity"));
            assertEquals("300", jfif.getAttribute("Ydensity"));
        }
    }

    /**
     * Depth-first search that returns the first element with the given name in document order, or
     * null when there is none.
     */
    private static Element find(Element element, String name) {
        if (element.getNodeName().equals(name)) {
            return element;
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Text and other non-element children are skipped.
            Element found = child instanceof Element ? find((Element) child, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
