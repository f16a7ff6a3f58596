package Viewer.Imaging.Dataset;

import Viewer.Imaging.SliceDisplay.ViewerStack;

import com.syrobex.lib.imaging.ImageId;

/**
 * <p>Default protocol step.</p>
 * 
 */
final class DefaultProtocolStep implements ProtocolStep
{
    @Override
    public SeriesImage createImage(ViewerStack owner, ImageId imageId)
    {
        ImageDataset set = owner.getDataset();
        // The series is started before the image is created so loading begins.
        set.getSeries().start();
        return new SeriesImage(set, imageId);
    }
}
