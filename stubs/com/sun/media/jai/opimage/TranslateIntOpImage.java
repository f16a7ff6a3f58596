// Stand-in for the JAI implementation classes (com.sun.media.jai.opimage), which are not served: a
// small working replacement holding the members this project calls.
package com.sun.media.jai.opimage;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.PlanarImage;

/**
 * The source image moved by whole pixels: its tiles are served unchanged at the shifted place.
 */
public class TranslateIntOpImage extends PlanarImage {

    public TranslateIntOpImage(RenderedImage source, Map configuration, int xTrans, int yTrans) {
        addSource(source);
        setImageLayout(new ImageLayout(source.getMinX() + xTrans, source.getMinY() + yTrans, source.getWidth(),
                source.getHeight(), source.getSampleModel(), source.getColorModel())
                .setTileGrid(source.getTileGridXOffset() + xTrans, source.getTileGridYOffset() + yTrans,
                        source.getTileWidth(), source.getTileHeight()));
        sampleModel = source.getSampleModel();
    }

    public Raster getTile(int tileX, int tileY) {
        return getSourceImage(0).getTile(tileX, tileY).createTranslatedChild(tileXToX(tileX), tileYToY(tileY));
    }
}
