package Viewer.Imaging.Dataset;

import Viewer.Imaging.SliceDisplay.ViewerStack;

import com.syrobex.lib.imaging.ImageId;

/**
 * <p>Defines a step that creates images for a viewer stack.</p>
 *
 */
public interface BufferFactory
{
    /**
     * Shared stateless default used when no other step is configured.
     */
    public final static BufferFactory DEFAULT = new DefaultProtocolStep();

    /**
     * <p>Creates a new image using this protocol.</p>
     * 
     * @param owner the current viewerStack
     * @param imageId the image's id
     * 
     * @return a new image
     */
    public SeriesImage getSliceImage(ViewerStack owner, ImageId imageId);

    /**
     * Same as {@link #getSliceImage(ViewerStack, ImageId)}.
     */
    default SeriesImage getSeriesImage(ViewerStack owner, ImageId imageId)
    {
        return getSliceImage(owner, imageId);
    }
}
