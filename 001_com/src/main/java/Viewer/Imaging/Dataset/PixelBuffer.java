package Viewer.Imaging.Dataset;

/**
 * A pixel data store under the name the preview loaders give it: an allocated storage seen as an
 * image of the given size and origin.
 */
public class PixelBuffer extends PixelDataStore {

    public PixelBuffer(int width, int height, PixelStorage pixelStorage, int originX, int originY) {
        super(width, height, pixelStorage, originX, originY);
    }
}
