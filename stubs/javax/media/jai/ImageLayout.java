// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;

/**
 * The layout of an image: bounds, tile grid, sample model and colour model.
 */
public class ImageLayout {

    private int mMinX;
    private int mMinY;
    private int mWidth;
    private int mHeight;
    private int mTileGridXOffset;
    private int mTileGridYOffset;
    private int mTileWidth;
    private int mTileHeight;
    private boolean mTileSizeSet;
    private SampleModel mSampleModel;
    private ColorModel mColorModel;

    public ImageLayout() {
    }

    /** The layout of the image, its tile grid included. */
    public ImageLayout(RenderedImage image) {
        this(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight(), image.getSampleModel(), image.getColorModel());
        setTileGrid(image.getTileGridXOffset(), image.getTileGridYOffset(), image.getTileWidth(), image.getTileHeight());
    }

    public ImageLayout(int minX, int minY, int width, int height, SampleModel sampleModel, ColorModel colorModel) {
        mMinX = minX;
        mMinY = minY;
        mWidth = width;
        mHeight = height;
        mSampleModel = sampleModel;
        mColorModel = colorModel;
    }

    public ImageLayout setTileGrid(int xOffset, int yOffset, int tileWidth, int tileHeight) {
        mTileGridXOffset = xOffset;
        mTileGridYOffset = yOffset;
        mTileWidth = tileWidth;
        mTileHeight = tileHeight;
        mTileSizeSet = true;
        return this;
    }

    public boolean isTileSizeSet() {
        return mTileSizeSet;
    }

    public int getMinX() {
        return mMinX;
    }

    public int getMinY() {
        return mMinY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getTileGridXOffset() {
        return mTileGridXOffset;
    }

    public int getTileGridYOffset() {
        return mTileGridYOffset;
    }

    public int getTileWidth() {
        return mTileWidth;
    }

    public int getTileHeight() {
        return mTileHeight;
    }

    public SampleModel getSampleModel() {
        return mSampleModel;
    }

    public ColorModel getColorModel() {
        return mColorModel;
    }
}
