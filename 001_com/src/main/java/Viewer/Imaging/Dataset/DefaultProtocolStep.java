/*
 * Default BufferFactory, held as BufferFactory.DEFAULT.
 */
package Viewer.Imaging.Dataset;

import Viewer.Imaging.SliceDisplay.ViewerStack;

import com.syrobex.lib.imaging.ImageId;

/**
 * <p>Default protocol step.</p>
 * 
 */
final class DefaultProtocolStep implements BufferFactory
{
    @Override
    public SeriesImage getSliceImage(ViewerStack owner, ImageId imageId)
    {
        // Starts the viewer stack's dataset group, then wraps the dataset and id in a new
        // SeriesImage.
        ImageDataset set = owner.getDataset();
        set.getDatasetGroup().start();
        return new SeriesImage(set, imageId);
    }
}
