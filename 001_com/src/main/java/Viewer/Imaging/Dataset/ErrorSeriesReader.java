/*
 * A series reader that only carries the header of a series that failed to load. It reports one
 * dataset, yet asking it to create that dataset throws UnsupportedOperationException. Callers may
 * therefore read its header but must not request datasets. Scheduling reports that nothing was
 * done, and every callback is a no-op.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.ElementMatcher;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Set;

/**
 * SERIES ERROR HANDLING: Any problem reading a Series is returned here.
 */
public class ErrorSeriesReader extends SeriesReader {

    ErrorSeriesReader(final SeriesHeader seriesHeader) {
        // Uses the same default matcher flags as EmptySeriesReader.
        initialize(seriesHeader, ElementMatcher.createDefaultMatcher(false, false, false, true));
    }

    @Override
    public int getNumberOfDatasets() {
        return 1;
    }

    @Override
    protected ImageDataset createDataset(final DirectoryLock directoryLock, final int datasetIndex) {
        throw new UnsupportedOperationException("ErrorSeriesReader cannot be used to return a Dataset");
    }

    @Override
    public boolean scheduleImages(final Object key, final Set visibleImages, final ActiveImageManager.ActiveImagePriority priority, final boolean hasHighPriority) {
        // Returns false: no images are ever scheduled.
        return false;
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
