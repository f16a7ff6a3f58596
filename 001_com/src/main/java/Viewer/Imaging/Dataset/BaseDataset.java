/*
 * Gives subclasses a dataset with no images. The constructor passes index 0 and the shared no-op
 * calibration up. The overrides report zero images, a memory size of 1.0, null-object buffers and
 * parameters, image id 0 from getImageId3, and an empty tree dump.
 */
package Viewer.Imaging.Dataset;

import Viewer.Imaging.SliceDisplay.ImageStack;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.NullImageParameters;

import java.io.PrintStream;

public abstract class BaseDataset
extends ImageDataset {
    /**
     * Each instance has its own stack, and every getSliceDisplay call returns that same object.
     */
    private final ImageStack sliceDisplay = new ImageStack();

    public BaseDataset(SeriesReader seriesProvider) {
        super(0, seriesProvider, NullCalibration.getInstance());
    }

    @Override
    public VolumeImageBuffer getImageBuffer(ImageId imageId) {
        return VolumeImageBuffer.NULL_BUFFER;
    }

    @Override
    public double computeMemorySize() {
        return 1.0;
    }

    @Override
    public int getImageCount() {
        return 0;
    }

    @Override
    public ImageParameters getImageParameters(ImageId image) {
        return NullImageParameters.getInstance();
    }

    @Override
    public void dumpTree(PrintStream out, int indentLevel) {
    }

    @Override
    public ImageId getImageId3() {
        return new ImageId(0);
    }

    @Override
    public ImageStack getSliceDisplay() {
        return this.sliceDisplay;
    }
}
