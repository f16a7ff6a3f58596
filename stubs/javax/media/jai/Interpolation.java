// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai;

/**
 * A resampling method: nearest neighbour, bilinear or bicubic.
 */
public abstract class Interpolation {

    public static final int INTERP_NEAREST = 0;
    public static final int INTERP_BILINEAR = 1;
    public static final int INTERP_BICUBIC = 2;

    private static final Interpolation[] INSTANCES = {new InterpolationNearest(), new InterpolationBilinear(),
        new InterpolationBicubic()};

    public static Interpolation getInstance(int type) {
        if (type < 0 || type >= INSTANCES.length) {
            throw new IllegalArgumentException("Unknown interpolation type " + type);
        }
        return INSTANCES[type];
    }

    /** The matching java.awt.image.AffineTransformOp interpolation type. */
    public abstract int getAffineTransformOpType();
}
