// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai.operator;

import java.awt.RenderingHints;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

/**
 * Blends two byte images: result = source1 * alpha1 + source2 * (1 - alpha1), with alpha1 a
 * one-band image scaled from 0 to 255. The result has the bands of source2 (a one-band source1
 * is used for each) and no alpha band.
 */
public final class CompositeDescriptor {

    public static final Integer NO_DESTINATION_ALPHA = Integer.valueOf(0);

    private CompositeDescriptor() {
    }

    public static RenderedOp create(RenderedImage source1, RenderedImage source2, RenderedImage alpha1,
            RenderedImage alpha2, Boolean alphaPremultiplied, Integer destinationAlpha, RenderingHints hints) {
        Raster first = PlanarImage.wrapRenderedImage(source1).getData();
        Raster second = PlanarImage.wrapRenderedImage(source2).getData();
        Raster alpha = PlanarImage.wrapRenderedImage(alpha1).getData();
        int w = Math.min(first.getWidth(), second.getWidth());
        int h = Math.min(first.getHeight(), second.getHeight());
        int bands = second.getNumBands();
        WritableRaster out = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, w, h, bands, null);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double a = alpha.getSample(alpha.getMinX() + x, alpha.getMinY() + y, 0) / 255.0;
                for (int band = 0; band < bands; band++) {
                    int s1 = first.getSample(first.getMinX() + x, first.getMinY() + y, Math.min(band, first.getNumBands() - 1));
                    int s2 = second.getSample(second.getMinX() + x, second.getMinY() + y, band);
                    out.setSample(x, y, band, (int) Math.round(s1 * a + s2 * (1 - a)));
                }
            }
        }
        return new RenderedOp(out, LookupDescriptor.byteColorModel(bands), source2.getMinX(), source2.getMinY());
    }
}
