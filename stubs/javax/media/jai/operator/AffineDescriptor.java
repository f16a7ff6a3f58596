// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai.operator;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import javax.media.jai.Interpolation;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

/**
 * Resamples an image through an affine transform; the result covers the transformed bounds.
 */
public final class AffineDescriptor {

    private AffineDescriptor() {
    }

    public static RenderedOp create(RenderedImage source, AffineTransform transform, Interpolation interpolation,
            double[] backgroundValues, RenderingHints hints) {
        BufferedImage image = PlanarImage.wrapRenderedImage(source).getAsBufferedImage();
        Rectangle bounds = transform.createTransformedShape(
                new Rectangle(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight())).getBounds();
        AffineTransform placed = AffineTransform.getTranslateInstance(-bounds.x, -bounds.y);
        placed.concatenate(transform);
        placed.translate(source.getMinX(), source.getMinY());
        BufferedImage result = new BufferedImage(image.getColorModel(),
                image.getRaster().createCompatibleWritableRaster(Math.max(1, bounds.width), Math.max(1, bounds.height)),
                image.isAlphaPremultiplied(), null);
        new AffineTransformOp(placed, interpolation.getAffineTransformOpType()).filter(image, result);
        return new RenderedOp(result.getRaster(), result.getColorModel(), bounds.x, bounds.y);
    }
}
