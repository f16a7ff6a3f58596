// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai;

import java.awt.image.AffineTransformOp;

/**
 * Bilinear resampling.
 */
public class InterpolationBilinear extends Interpolation {

    public int getAffineTransformOpType() {
        return AffineTransformOp.TYPE_BILINEAR;
    }
}
