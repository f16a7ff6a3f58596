// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai.operator;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;

import javax.media.jai.ImageLayout;
import javax.media.jai.Interpolation;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

/**
 * Resamples an image through an affine transform; the result covers the transformed bounds. As in
 * JAI, each tile is computed when it is asked for, so drawing the result computes only the tiles
 * that are drawn (the visible part of a deeply zoomed image).
 */
public final class AffineDescriptor {

    private static final int TILE_SIZE = 512;

    private AffineDescriptor() {
    }

    public static RenderedOp create(RenderedImage source, AffineTransform transform, Interpolation interpolation,
            double[] backgroundValues, RenderingHints hints) {
        final BufferedImage image = PlanarImage.wrapRenderedImage(source).getAsBufferedImage();
        final Rectangle bounds = transform.createTransformedShape(
                new Rectangle(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight())).getBounds();
        final AffineTransform placed = new AffineTransform(transform);
        placed.translate(source.getMinX(), source.getMinY());
        final int type = interpolation.getAffineTransformOpType();
        return new RenderedOp(new PlanarImage() {
            {
                setImageLayout(new ImageLayout(bounds.x, bounds.y, Math.max(1, bounds.width), Math.max(1, bounds.height),
                        image.getSampleModel(), image.getColorModel()).setTileGrid(bounds.x, bounds.y, TILE_SIZE, TILE_SIZE));
            }

            public Raster getTile(int tileX, int tileY) {
                int x = tileXToX(tileX);
                int y = tileYToY(tileY);
                BufferedImage tile = new BufferedImage(image.getColorModel(),
                        image.getRaster().createCompatibleWritableRaster(TILE_SIZE, TILE_SIZE), image.isAlphaPremultiplied(), null);
                AffineTransform shifted = AffineTransform.getTranslateInstance(-x, -y);
                shifted.concatenate(placed);
                new AffineTransformOp(shifted, type).filter(image, tile);
                return tile.getRaster().createTranslatedChild(x, y);
            }
        });
    }
}
