/*
 * Factory that DsaDataset.create passes to AbstractSeriesDataset.loadDataset; when called, it
 * wraps the given series reader in a new DsaDataset over the source and id mapping captured at
 * creation.
 */
package MelvaVo;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.ImageDatasetFactory;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageIdMapping;
import Viewer.Imaging.Dataset.SeriesReader;

final class DsaDatasetFactory implements ImageDatasetFactory {
    final ImageDataset dataset;
    final ImageIdMapping datasetInfo;

    DsaDatasetFactory(ImageDataset dataset, ImageIdMapping datasetInfo) {
        this.dataset = dataset;
        this.datasetInfo = datasetInfo;
    }

    @Override
    public ImageDataset createDataset(DirectoryLock lock, SeriesReader seriesDataset) {
        return new DsaDataset(seriesDataset, this.dataset, this.datasetInfo);
    }
}
