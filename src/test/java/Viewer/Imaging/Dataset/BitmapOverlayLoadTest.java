/*
 * Builds one 8 x 8 CT image with overlay plane 6000, reads it into a dataset, and adds the image's
 * overlays to the dataset's display model. It then renders the single overlay that display model
 * returns onto a blank 8 x 8 grey raster and checks all 64 pixels against the pattern the bytes
 * encode.
 */
package Viewer.Imaging.Dataset;

import static org.junit.Assert.assertEquals;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.rendering.BitmapOverlayRenderer;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A CD image's bitmap overlay (overlay plane 6000: 8 x 8, one bit per pixel, the first row and
 * the diagonal set): the loaded file's overlay goes into the dataset's display model (as
 * DicomImageLoadTask adds it) and is drawn white exactly on its set pixels.
 */
public class BitmapOverlayLoadTest {

    @Test
    public void overlayPlaneIsDrawnOnItsSetPixels() throws Exception {
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.2");
        image.set(63, "1.2.3.4.1.1.1");
        image.set(81, "CT");
        image.set(425, "1.2.3.4");
        image.set(426, "1.2.3.4.1");
        image.set(430, Integer.valueOf(1));
        image.set(466, Integer.valueOf(8));
        image.set(467, Integer.valueOf(8));
        image.set_ge(0x6000, 0x0010, Integer.valueOf(8));
        image.set_ge(0x6000, 0x0011, Integer.valueOf(8));
        image.set_ge(0x6000, 0x0040, "G");
        image.set_ge(0x6000, 0x0050, Integer.valueOf(1), 0);
        image.set_ge(0x6000, 0x0050, Integer.valueOf(1), 1);
        image.set_ge(0x6000, 0x0100, Integer.valueOf(1));
        image.set_ge(0x6000, 0x0102, Integer.valueOf(0));
        // Eight bytes hold the 64 bits, one byte per row: row 0 is 0xff with all eight bits set,
        // and row r has only bit r set, e.g. row 3 is 0x08. Because pixel (3, 3) is expected lit,
        // bit r maps to column r, lowest bit leftmost.
        byte[] bits = new byte[8];
        bits[0] = (byte) 0xff;
        for (int row = 1; row < 8; row++) {
            bits[row] = (byte) (1 << row);
        }
        image.set_ge(0x6000, 0x3000, bits);
        DicomSeriesHeader header = new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(Collections.singletonList(image)));
        ImageDataset dataset = new DicomSeriesReader(header, new SeriesSplittingOptions(false, false, false, false))
            .createValidatedDataset(null, 0);
        ImageId imageId = (ImageId) dataset.getImageIds().get(0);

        // The overlays are read from the image object and attached in the dataset's display model,
        // where getOverlays finds them by the image id.
        dataset.getDisplayModel().addOverlays(image, header);

        List overlays = dataset.getDisplayModel().getOverlays(imageId);
        assertEquals(1, overlays.size());
        WritableRaster raster = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY).getRaster();
        // The renderer draws into the full 8 x 8 rectangle, so every pixel of the raster is
        // covered.
        new BitmapOverlayRenderer((RenderableBitmapOverlay) overlays.get(0), 1).render(raster, new Rectangle(0, 0, 8, 8));
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // Expects 255 on row 0 and on the diagonal and 0 elsewhere, e.g. (5, 0) and (5, 5)
                // white, (5, 1) black.
                assertEquals("pixel " + x + "," + y, y == 0 || x == y ? 255 : 0, raster.getSample(x, y, 0));
            }
        }
    }
}
