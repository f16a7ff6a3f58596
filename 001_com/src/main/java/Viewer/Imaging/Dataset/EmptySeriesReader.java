/*
 * A series reader with no images. Its header is a NullSeriesHeader carrying only a name, "Empty"
 * unless one is given, and its one dataset is the shared DatasetDefaults instance. It schedules
 * nothing, is neither cacheable nor prefetching, and ignores all lifecycle and image callbacks.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.ElementMatcher;

import java.util.Set;

public class EmptySeriesReader extends SeriesReader {

    public static final String EMPTY_NAME = "Empty";

    public EmptySeriesReader() {
        this(EMPTY_NAME);
    }

    public EmptySeriesReader(final String seriesName) {
        initialize(new NullSeriesHeader(seriesName), ElementMatcher.createDefaultMatcher(false, false, false, true));
    }

    @Override
    public int getNumberOfDatasets() {
        return 1;
    }

    @Override
    protected ImageDataset createDataset(final DirectoryLock directoryLock, final int datasetIndex) {
        // Ignores the lock and the index; every call returns the same shared instance.
        return DatasetDefaults.getInstance();
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public boolean isPrefetching() {
        return false;
    }

    @Override
    public boolean scheduleImages(final Object key, final Set visibleImages, final ActiveImageManager.ActiveImagePriority priority, final boolean hasHighPriority) {
        // Returns false, reporting that nothing was scheduled.
        return false;
    }

    @Override
    public void stop() {
    }

    @Override
    public void start() {
    }

    @Override
    public void onImageRemoved(final ImageId imageId) {
    }

    @Override
    public void onImageLoaded(final ImageId imageId) {
    }

    @Override
    public void setCalibrationFactor(final double factor) {
    }
}
