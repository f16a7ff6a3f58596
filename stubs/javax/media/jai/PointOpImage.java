// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;
import java.util.Map;

/**
 * An image whose each pixel depends only on the same pixel of its source.
 */
public abstract class PointOpImage extends OpImage {

    public PointOpImage(RenderedImage source, ImageLayout layout, Map configuration, boolean cobbleSources) {
        super(vectorize(source), layout, configuration, cobbleSources);
    }

    public Rectangle mapDestRect(Rectangle destRect, int sourceIndex) {
        return new Rectangle(destRect);
    }

    public Rectangle mapSourceRect(Rectangle sourceRect, int sourceIndex) {
        return new Rectangle(sourceRect);
    }
}
