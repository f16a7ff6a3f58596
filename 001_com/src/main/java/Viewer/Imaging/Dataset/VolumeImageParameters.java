/*
 * Image parameters whose component count, value transform and padding range come from the owning
 * dataset instead of stored fields. Each getter asks the owner again, so changes to its buffer
 * config or series header show up on the next call.
 */
package Viewer.Imaging.Dataset;

import Viewer.Util.SeriesPixelStats;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageParameters.ImagePixelRangeInfo;

/**
 * Image parameters that take the number of components and the pixel transforms from the owning dataset.
 */
class VolumeImageParameters extends ImageParameters {

    private AbstractImageDataset owner;

    VolumeImageParameters(AbstractImageDataset owner, ImageGrid imageGrid, ImagePixelRangeInfo pixelRange, double aspectRatio) {
        super(imageGrid, pixelRange, aspectRatio);
        this.owner = owner;
    }

    @Override
    public int getNumberOfComponents() {
        // Taken from the dataset's buffer config, so every image of one owner reports the same
        // count.
        return owner.getBufferConfig().getNumberOfComponents();
    }

    @Override
    public Transform1D getPixelValueTransform() throws TransformException {
        // Built anew on each call from the series header and this grid's image id; a
        // TransformException goes to the caller.
        return SeriesPixelStats.createPixelValueTransform(owner.getSeriesHeader(), getImageGrid().getImageId());
    }

    @Override
    public ImagePixelRangeInfo getPixelPaddingValueRange() {
        return SeriesPixelStats.getPixelPaddingRangeInfo(owner.getSeriesHeader(), getImageGrid().getImageId());
    }
}
