package MelvaVo;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.ImageDatasetFactory;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageIdMapping;
import Viewer.Imaging.Dataset.SeriesReader;

/**
 * Creates the reformat dataset when the store loads it. The mapping captured at construction is
 * used, not the SeriesReader argument that shares its name.
 */
final class ReformatDatasetFactory implements ImageDatasetFactory {
    final ImageDataset series;
    final ImageIdMapping seriesInfo;

    ReformatDatasetFactory(final ImageDataset series, final ImageIdMapping seriesInfo) {
        this.series = series;
        this.seriesInfo = seriesInfo;
    }

    @Override
    public ImageDataset createDataset(final DirectoryLock directoryLock, final SeriesReader seriesInfo) {
        return new ReformatSourceDataset(seriesInfo, this.series, this.seriesInfo);
    }
}
