package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.series.PersistentImageId;

/**
 * The name the thumbnails use for {@link PersistentImageIds#createPersistentImageId(ImageDataset)}.
 */
public final class ImageDatasetUtilities
{
    private ImageDatasetUtilities()
    {
    }

    public static PersistentImageId createPersistentImageId( ImageDataset dataset )
    {
        return PersistentImageIds.createPersistentImageId( dataset );
    }
}
