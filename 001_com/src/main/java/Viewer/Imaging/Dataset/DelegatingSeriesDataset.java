/*
 * Series reader over a header-locked dataset map that forwards start, stop and calibration factor
 * reads and writes to a wrapped reader. Scheduling, caching and prefetching are switched off. Its
 * single dataset, index 0, comes from the factory.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Set;

/**
 * Series dataset that delegates starting, stopping and calibration to another SeriesReader
 */
public class DelegatingSeriesDataset extends AbstractSeriesDataset {
	private final SeriesReader wrapped;

	public DelegatingSeriesDataset(SeriesHeader seriesHeader, SeriesReader wrapped, ImageDatasetFactory factory) {
		super(seriesHeader, factory, true);
		// Assigned after the super constructor returns, so wrapped is still null during that
		// constructor.
		this.wrapped = wrapped;
	}

	@Override
	protected ImageDataset createDataset(DirectoryLock directoryLock, int index) {
		// Only index 0 exists; any other index throws.
		if (index != 0) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return getFactory().createDataset(directoryLock, this);
	}

	@Override
	public void onImageRemoved(ImageId imageId) {
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	@Override
	public boolean scheduleImages(Object lock, Set ViewerLimitedImageList, ActiveImageManager.ActiveImagePriority priority, boolean override) {
		return false;
	}

	@Override
	public boolean isPrefetching() {
		return false;
	}

	@Override
	public void start() {
		wrapped.start();
	}

	@Override
	public void stop() {
		wrapped.stop();
	}

	@Override
	public void onImageLoaded(ImageId imageId) {
		// The reset is written through to the wrapped reader, so loading an image here changes the
		// factor the wrapped reader reports.
		setCalibrationFactor(1.0); // Reset to a 1:1 calibration
	}

	@Override
	public double getCalibrationFactor() {
		return wrapped.getCalibrationFactor();
	}
	
	@Override
	public void setCalibrationFactor(double calibrationFactor) {
		wrapped.setCalibrationFactor(calibrationFactor);
	}
}
