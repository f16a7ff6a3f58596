/*
 * Series reader that holds only its header and dataset map. It schedules nothing, is neither
 * cacheable nor prefetching, and ignores start, stop, image events and calibration changes.
 * getCalibrationFactor is not overridden, so the base default is reported whatever is set.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Set;

public final class EmptySeriesDataset extends AbstractSeriesDataset {

	EmptySeriesDataset(SeriesHeader seriesHeader, ImageDatasetFactory factory, boolean initializeHeaderLocked) {
		super(seriesHeader, factory, initializeHeaderLocked);
	}

	@Override
	public boolean scheduleImages(Object lock, Set ViewerLimitedImageList, ActiveImageManager.ActiveImagePriority priority, boolean override) {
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
	public void onImageRemoved(ImageId imageId) {
	}

	@Override
	public void onImageLoaded(ImageId imageId) {
	}
	
	@Override
	public void setCalibrationFactor(double calibrationFactor) {
	}
}
