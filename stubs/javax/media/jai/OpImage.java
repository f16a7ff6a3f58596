// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * An image computed from its sources tile by tile: each tile is made once by computeTile, which by
 * default gives computeRect the source pixels that mapDestRect names.
 */
public abstract class OpImage extends PlanarImage {

    private final Map mTiles = new HashMap();

    /** The layout defaults to the first source's bounds and sample model, one tile for the image. */
    protected OpImage(Vector sources, ImageLayout layout, Map configuration, boolean cobbleSources) {
        for (int i = 0; i < sources.size(); i++) {
            addSource((RenderedImage) sources.get(i));
        }
        if (layout == null) {
            RenderedImage source = (RenderedImage) sources.get(0);
            layout = new ImageLayout(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight(),
                    source.getSampleModel(), source.getColorModel());
        }
        setImageLayout(layout);
    }

    protected static Vector vectorize(RenderedImage source) {
        Vector sources = new Vector();
        sources.add(source);
        return sources;
    }

    public synchronized Raster getTile(int tileX, int tileY) {
        Point key = new Point(tileX, tileY);
        Raster tile = (Raster) mTiles.get(key);
        if (tile == null) {
            tile = computeTile(tileX, tileY);
            mTiles.put(key, tile);
        }
        return tile;
    }

    public Raster computeTile(int tileX, int tileY) {
        WritableRaster dest = createWritableRaster(sampleModel, new Point(tileXToX(tileX), tileYToY(tileY)));
        Rectangle destRect = dest.getBounds().intersection(getBounds());
        Raster[] sources = new Raster[getNumSources()];
        for (int i = 0; i < sources.length; i++) {
            Rectangle sourceRect = mapDestRect(destRect, i).intersection(getSourceImage(i).getBounds());
            sources[i] = sourceRect.isEmpty() ? null : getSourceImage(i).getData(sourceRect);
        }
        computeRect(sources, dest, destRect);
        return dest;
    }

    /** Fills destRect of dest from the source pixels. */
    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        throw new UnsupportedOperationException(getClass().getName() + " computes no rectangles");
    }

    /** The source region needed for a destination region. */
    public abstract Rectangle mapDestRect(Rectangle destRect, int sourceIndex);

    /** The destination region that a source region affects. */
    public abstract Rectangle mapSourceRect(Rectangle sourceRect, int sourceIndex);

    public synchronized void dispose() {
        mTiles.clear();
    }
}
