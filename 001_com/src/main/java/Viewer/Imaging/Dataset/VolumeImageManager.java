package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.tools.lib.math.DoubleRange;

import java.util.List;

/**
 * Manages the {@code VolumeImageBuffer}s of the images of one dataset.
 */
public abstract class VolumeImageManager implements ImageDataSource {
    /**
     * Must match VolumeImageBuffer's two bytes per sample, so the sizes reported agree.
     */
    private static final int BYTES_PER_SAMPLE = 2;

    private final ImageDataset source;
    private final int pixelsPerImage;

    public VolumeImageManager(ImageDataset source) {
        // Validation runs before any field is set, so a dataset of mixed sizes never builds a
        // manager.
        validateImages(source);
        this.source = source;
        int pixels = 0;
        // An empty dataset leaves pixelsPerImage at 0, so getSize reports 0.
        if (this.source.getImageCount() > 0) {
            ImageParameters params = this.source.getImageParameters(this.source.getImageId3());
            // Components are counted, so a 512x512 RGB image gives 786432 samples.
            pixels = params.getWidth() * params.getHeight() * params.getNumberOfComponents();
        }
        this.pixelsPerImage = pixels;
    }

    protected void validateImages(ImageDataset dataset) {
        // No images means nothing to compare.
        if (dataset.getImageCount() == 0) {
            return;
        }
        // make sure they're all the same width/height
        List<ImageId> imageIds = dataset.getImageIds();
        ImageParameters mainParams = dataset.getImageParameters(imageIds.get(0));
        for (ImageId id : imageIds) {
            ImageParameters params = dataset.getImageParameters(id);
            if (params.getWidth() != mainParams.getWidth()) {
                throw new IllegalArgumentException("Image " + id + " width invalid: expected:<" + mainParams.getWidth() + ">, but got:<" + params.getWidth() + '>');
            }
            if (params.getHeight() != mainParams.getHeight()) {
                throw new IllegalArgumentException("Image " + id + " height invalid: expected:<" + mainParams.getHeight() + ">, but got:<" + params.getHeight() + '>');
            }
            if (params.getNumberOfComponents() != mainParams.getNumberOfComponents()) {
                throw new IllegalArgumentException("Image " + id + " number of components invalid: expected:<" + mainParams.getNumberOfComponents() + ">, but got:<" + params.getNumberOfComponents() + '>');
            }
        }
    }

    @Override
    public final int getImageNumber() {
        return source.getImageCount();
    }

    /**
     * @return The actual number of pixels (samples) mapping to each {@code VolumeImageBuffer} under control of the
     * manager.  This may differ from the number of pixels in a slice when the samples are of greater than 1
     * component, such as RGB data.
     */
    public final int getPixelsPerImage() {
        return pixelsPerImage;
    }

    /** @return Bytes per image, at two bytes per sample */
    public long getBytesPerImage() {
        // int times int, widened only on return, so it overflows past about 1G samples.
        return getPixelsPerImage() * BYTES_PER_SAMPLE;
    }

    @Override
    public long getSize() {
        return getBytesPerImage() * getImageNumber();
    }

    @Override
    public ImageDataset getSeries() {
        return source;
    }

    @Override
    public abstract void release();

    /**
     * Checks the range of pixel values in images managed by this instance.
     *
     * @return the overall range of all images
     */
    public DoubleRange computeRange() {
        DoubleRange overallRange = new DoubleRange();
        // Unchecked cast; the loop assumes getImageIds returns ImageId elements.
        for (ImageId id : (List<ImageId>) getSeries().getImageIds()) {
            VolumeImageBuffer buffer = getBuffer(id);
            // Each image is read in full through its buffer, so every buffer must be accessible;
            // the null buffer would throw.
            overallRange.updateRange(buffer.computeRange());
        }
        return overallRange;
    }

    @Override
    public abstract VolumeImageBuffer getBuffer(ImageId id); 

    @Override
    public String toString() {
        return "VolumeImageManager(" + source.getSeriesHeader().getSeriesInstanceUid() + '-' + source.getIndex() + ')';
    }

    public double getWindowLevel() {
        return source.getDatasetGroup().getCalibrationFactor();
    }

    public void setWindowLevel(double widthLevel) {
        this.source.getDatasetGroup().setCalibrationFactor(widthLevel);
    }
}
