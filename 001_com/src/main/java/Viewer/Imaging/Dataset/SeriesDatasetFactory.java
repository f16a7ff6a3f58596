/*
 * Creates a SeriesDataset at index 0 from the lock and reader. SeriesDataset.create passes one of
 * these to AbstractSeriesDataset.create.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

final class SeriesDatasetFactory implements ImageDatasetFactory
{
    SeriesDatasetFactory()
    {
    }

    @Override
    public ImageDataset createDataset(DirectoryLock lock,
                                      SeriesReader source)
    {
        return new SeriesDataset(lock, 0, source);
    }
}
