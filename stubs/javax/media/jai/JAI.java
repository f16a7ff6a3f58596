// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai;

import java.awt.RenderingHints;

/**
 * The shared imaging settings; only the default rendering hints are kept.
 */
public final class JAI {

    private static final JAI DEFAULT_INSTANCE = new JAI();

    private final RenderingHints mRenderingHints = new RenderingHints(null);

    private JAI() {
    }

    public static JAI getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public RenderingHints getRenderingHints() {
        return (RenderingHints) mRenderingHints.clone();
    }
}
