// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai.operator;

import java.awt.RenderingHints;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javax.media.jai.RenderedOp;

/**
 * A byte image of the given size with every pixel set to the band values.
 */
public final class ConstantDescriptor {

    private ConstantDescriptor() {
    }

    public static RenderedOp create(Float width, Float height, Number[] bandValues, RenderingHints hints) {
        int w = Math.round(width.floatValue());
        int h = Math.round(height.floatValue());
        WritableRaster raster = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, w, h, bandValues.length, null);
        for (int band = 0; band < bandValues.length; band++) {
            int[] samples = new int[w * h];
            java.util.Arrays.fill(samples, bandValues[band].intValue() & 0xff);
            raster.setSamples(0, 0, w, h, band, samples);
        }
        return new RenderedOp(raster, LookupDescriptor.byteColorModel(bandValues.length), 0, 0);
    }
}
