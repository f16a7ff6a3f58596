// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A tiled image with its bounds, tile grid, sample and colour models and its source images.
 */
public abstract class PlanarImage implements RenderedImage {

    protected int minX;
    protected int minY;
    protected int width;
    protected int height;
    protected int tileGridXOffset;
    protected int tileGridYOffset;
    protected int tileWidth;
    protected int tileHeight;
    protected SampleModel sampleModel;
    protected ColorModel colorModel;
    private final Vector mSources = new Vector();

    protected PlanarImage() {
    }

    /** Takes the layout's values, the whole image as one tile where the layout sets no tile size. */
    protected void setImageLayout(ImageLayout layout) {
        minX = layout.getMinX();
        minY = layout.getMinY();
        width = layout.getWidth();
        height = layout.getHeight();
        tileGridXOffset = layout.isTileSizeSet() ? layout.getTileGridXOffset() : minX;
        tileGridYOffset = layout.isTileSizeSet() ? layout.getTileGridYOffset() : minY;
        tileWidth = layout.isTileSizeSet() ? layout.getTileWidth() : Math.max(1, width);
        tileHeight = layout.isTileSizeSet() ? layout.getTileHeight() : Math.max(1, height);
        sampleModel = layout.getSampleModel() == null ? null : layout.getSampleModel().createCompatibleSampleModel(tileWidth, tileHeight);
        colorModel = layout.getColorModel();
    }

    /** The image itself if it is a PlanarImage, else a PlanarImage reading from it. */
    public static PlanarImage wrapRenderedImage(RenderedImage image) {
        return image instanceof PlanarImage ? (PlanarImage) image : new RenderedOp(image);
    }

    public static WritableRaster createWritableRaster(SampleModel sampleModel, Point location) {
        return Raster.createWritableRaster(sampleModel, location);
    }

    protected void addSource(RenderedImage source) {
        mSources.add(wrapRenderedImage(source));
    }

    public PlanarImage getSourceImage(int index) {
        return (PlanarImage) mSources.get(index);
    }

    public int getNumSources() {
        return mSources.size();
    }

    /** Frees what the image holds; it may not be used afterwards. Nothing to free by default. */
    public void dispose() {
    }

    public Rectangle getBounds() {
        return new Rectangle(minX, minY, width, height);
    }

    public int tileXToX(int tileX) {
        return tileX * tileWidth + tileGridXOffset;
    }

    public int tileYToY(int tileY) {
        return tileY * tileHeight + tileGridYOffset;
    }

    public int XToTileX(int x) {
        return Math.floorDiv(x - tileGridXOffset, tileWidth);
    }

    public int YToTileY(int y) {
        return Math.floorDiv(y - tileGridYOffset, tileHeight);
    }

    public Vector getSources() {
        return new Vector(mSources);
    }

    public Object getProperty(String name) {
        return java.awt.Image.UndefinedProperty;
    }

    public String[] getPropertyNames() {
        return null;
    }

    public ColorModel getColorModel() {
        return colorModel;
    }

    public SampleModel getSampleModel() {
        return sampleModel;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public int getNumXTiles() {
        return width == 0 ? 0 : XToTileX(minX + width - 1) - getMinTileX() + 1;
    }

    public int getNumYTiles() {
        return height == 0 ? 0 : YToTileY(minY + height - 1) - getMinTileY() + 1;
    }

    public int getMinTileX() {
        return XToTileX(minX);
    }

    public int getMinTileY() {
        return YToTileY(minY);
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public int getTileGridXOffset() {
        return tileGridXOffset;
    }

    public int getTileGridYOffset() {
        return tileGridYOffset;
    }

    public abstract Raster getTile(int tileX, int tileY);

    public Raster getData() {
        return getData(getBounds());
    }

    /** A copy of the pixels in the region (clipped to the image), gathered from the tiles. */
    public Raster getData(Rectangle region) {
        Rectangle bounds = region.intersection(getBounds());
        WritableRaster result = createWritableRaster(sampleModel.createCompatibleSampleModel(
                Math.max(1, bounds.width), Math.max(1, bounds.height)), bounds.getLocation());
        copyData(result);
        return result;
    }

    public WritableRaster copyData(WritableRaster raster) {
        Rectangle bounds = raster.getBounds().intersection(getBounds());
        if (bounds.isEmpty()) {
            return raster;
        }
        for (int ty = YToTileY(bounds.y); ty <= YToTileY(bounds.y + bounds.height - 1); ty++) {
            for (int tx = XToTileX(bounds.x); tx <= XToTileX(bounds.x + bounds.width - 1); tx++) {
                Raster tile = getTile(tx, ty);
                Rectangle part = tile.getBounds().intersection(bounds);
                if (!part.isEmpty()) {
                    raster.setRect(tile.createChild(part.x, part.y, part.width, part.height, part.x, part.y, null));
                }
            }
        }
        return raster;
    }

    /** The pixels as a BufferedImage with this image's colour model, at (0, 0). */
    public BufferedImage getAsBufferedImage() {
        WritableRaster raster = (WritableRaster) getData().createTranslatedChild(0, 0);
        return new BufferedImage(colorModel, raster, colorModel != null && colorModel.isAlphaPremultiplied(), new Hashtable());
    }
}
