// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

/**
 * A computed or wrapped image. Wrapping serves the tiles of the image held; a computed result is
 * one raster placed at its own position.
 */
public class RenderedOp extends PlanarImage {

    private RenderedImage mImage;
    private Raster mRaster;

    public RenderedOp(RenderedImage image) {
        mImage = image;
        setImageLayout(new ImageLayout(image));
        sampleModel = image.getSampleModel();
    }

    /** The result raster, with its colour model, placed with its top left corner at (minX, minY). */
    public RenderedOp(WritableRaster raster, java.awt.image.ColorModel colorModel, int minX, int minY) {
        mRaster = raster.createTranslatedChild(minX, minY);
        setImageLayout(new ImageLayout(minX, minY, raster.getWidth(), raster.getHeight(), raster.getSampleModel(), colorModel));
    }

    public Raster getTile(int tileX, int tileY) {
        return mRaster != null ? mRaster : mImage.getTile(tileX, tileY);
    }

    /**
     * JAI renders a disposed node again when it is next asked for its data (the rendering steps
     * pass an image through and dispose it while the step before still serves it); here the node
     * keeps what it serves, so a disposed node still gives its tiles.
     */
    public void dispose() {
    }
}
