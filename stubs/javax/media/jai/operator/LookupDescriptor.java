// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai.operator;

import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.LookupTableJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

/**
 * Maps each sample through a lookup table into byte samples. A one-band source through a
 * three-band table gives an RGB image.
 */
public final class LookupDescriptor {

    private LookupDescriptor() {
    }

    public static RenderedOp create(RenderedImage source, LookupTableJAI table, RenderingHints hints) {
        Raster in = PlanarImage.wrapRenderedImage(source).getData();
        int bands = in.getNumBands() == 1 ? table.getNumBands() : in.getNumBands();
        WritableRaster out = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, in.getWidth(), in.getHeight(), bands, null);
        int[] samples = new int[in.getWidth()];
        for (int band = 0; band < bands; band++) {
            int sourceBand = Math.min(band, in.getNumBands() - 1);
            for (int y = 0; y < in.getHeight(); y++) {
                in.getSamples(in.getMinX(), in.getMinY() + y, in.getWidth(), 1, sourceBand, samples);
                for (int x = 0; x < samples.length; x++) {
                    samples[x] = table.lookup(band, samples[x]);
                }
                out.setSamples(0, y, samples.length, 1, band, samples);
            }
        }
        return new RenderedOp(out, byteColorModel(bands), source.getMinX(), source.getMinY());
    }

    static ColorModel byteColorModel(int bands) {
        ColorSpace space = ColorSpace.getInstance(bands == 1 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
        return new ComponentColorModel(space, bands == 4, false, bands == 4 ? java.awt.Transparency.TRANSLUCENT
                : java.awt.Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
    }
}
