package Viewer.Imaging.Dataset;

import MelvaVo.Series2;

import com.syrobex.lib.imaging.series.PersistentImageId;

/**
 * Finds the dataset of a series that holds an image; the name the layout strategies use for
 * {@link PersistentImageIds#findDataset(Series2, PersistentImageId)}.
 */
public final class SeriesRetriever
{
    private SeriesRetriever()
    {
    }

    public static ImageDataset findDataset( Series2 series, PersistentImageId imageId )
    {
        return PersistentImageIds.findDataset( series, imageId );
    }
}
