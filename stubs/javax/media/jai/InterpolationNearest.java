// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai;

import java.awt.image.AffineTransformOp;

/**
 * Nearest neighbour resampling.
 */
public class InterpolationNearest extends Interpolation {

    public int getAffineTransformOpType() {
        return AffineTransformOp.TYPE_NEAREST_NEIGHBOR;
    }
}
