/*
 * Factory that holds a source dataset and an image id mapping, so that each createDataset call
 * yields a new FoviaSourceDataset over them, with the given series reader as its source.
 * FoviaSourceDataset.createDataset hands it to a DelegatingSeriesDataset.
 */
package Viewer.View3D.Fovia;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.ImageDatasetFactory;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageIdMapping;
import Viewer.Imaging.Dataset.SeriesReader;

final class FoviaDatasetProvider implements ImageDatasetFactory {
    final ImageDataset dataset;
    final ImageIdMapping seriesIndex;

    FoviaDatasetProvider( ImageDataset source, ImageIdMapping seriesIndex ) {
        this.dataset = source;
        this.seriesIndex = seriesIndex;
    }

    @Override
    public ImageDataset createDataset( DirectoryLock lock, SeriesReader key ) {
        return new FoviaSourceDataset( key, dataset, seriesIndex );
    }
}
