/*
 * Builds a NormalizedSeriesDataset over each series reader it is given. Every dataset it makes
 * shares the same owner dataset, id list and normalizer, which are held since construction.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import com.syrobex.lib.imaging.transform.ImageNormalizer;

import java.util.List;

final class DatasetFactory implements ImageDatasetFactory
{
    final ImageDataset owner;
    final List ids;
    final ImageNormalizer normalizer;

    DatasetFactory(ImageDataset dataset, List ids,
                   ImageNormalizer normalizer)
    {
        this.owner = dataset;
        this.ids = ids;
        this.normalizer = normalizer;
    }

    @Override
    public ImageDataset createDataset(DirectoryLock lock, SeriesReader dataset)
    {
        return new NormalizedSeriesDataset(dataset, this.owner, this.ids,
                this.normalizer);
    }
}
