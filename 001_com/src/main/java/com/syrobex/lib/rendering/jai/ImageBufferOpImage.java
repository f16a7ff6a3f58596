package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.rendering.ImagePixelSource;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.PlanarImage;

/**
 * The source image of the rendering chain: the pixels of an ImagePixelSource as one tile of
 * unsigned 16-bit samples, or bytes when every value fits in a byte. The pixels are read from the
 * source each time the tile is asked for, unless the tile cache is used and the tile fits in the
 * tile memory set up by JaiImageRenderingPipeline.setupJai.
 */
public class ImageBufferOpImage extends PlanarImage {

    private final ImagePixelSource mPixelSource;
    private final boolean mByteImage;
    private final boolean mUseTileCache;
    private Raster mCachedTile;

    private ImageBufferOpImage(ImagePixelSource pixelSource, boolean byteImage, boolean useTileCache) {
        mPixelSource = pixelSource;
        mByteImage = byteImage;
        mUseTileCache = useTileCache;
        int bands = pixelSource.getImageSamplesPerPixel();
        int dataType = byteImage ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
        WritableRaster prototype = Raster.createInterleavedRaster(dataType, 1, 1, bands, null);
        ColorSpace space = ColorSpace.getInstance(bands == 1 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
        setImageLayout(new ImageLayout(0, 0, pixelSource.getImageWidth(), pixelSource.getImageHeight(),
                prototype.getSampleModel(), new ComponentColorModel(space, false, false, Transparency.OPAQUE, dataType)));
    }

    public static PlanarImage createBufferOpImage(ImagePixelSource pixelSource, boolean byteImage, boolean useTileCache) {
        return new ImageBufferOpImage(pixelSource, byteImage, useTileCache);
    }

    public synchronized Raster getTile(int tileX, int tileY) {
        if (mCachedTile != null) {
            return mCachedTile;
        }
        Raster tile = readTile();
        long bytes = (long) width * height * sampleModel.getNumBands() * (mByteImage ? 1 : 2);
        if (mUseTileCache && bytes <= JaiImageRenderingPipeline.getTileMemory()) {
            mCachedTile = tile;
        }
        return tile;
    }

    private Raster readTile() {
        WritableRaster raster = createWritableRaster(sampleModel, new java.awt.Point(0, 0));
        int bands = sampleModel.getNumBands();
        short[] row = new short[width * bands];
        int[] samples = new int[row.length];
        mPixelSource.beginPixelAccess();
        try {
            for (int y = 0; y < height; y++) {
                mPixelSource.getImageRowPixels(y, 0, width, row);
                for (int i = 0; i < row.length; i++) {
                    samples[i] = row[i] & 0xffff;
                }
                raster.setPixels(0, y, width, 1, samples);
            }
        } finally {
            mPixelSource.endPixelAccess();
        }
        return raster;
    }

    public synchronized void dispose() {
        mCachedTile = null;
    }
}
