/*
 * Applies key image data to one dataset, either as staged measurements or as calibration factors.
 * Each operation resolves references through the series header and is gated by CalibrationMatcher.
 * That check compares against the given transform when one is passed, and otherwise against
 * calibration derived from the image header. Measurements go into the shared MeasurementStore,
 * either per image or globally.
 */
package Viewer.KeyImage;

import MelvaVo.MeasurementCreator;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementStore;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.VolumeRegionTool;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.List;

/**
 * This class does the work of actually applying the measurements to the correct
 * datasets.
 */
final class KeyImageApplier implements KeyImageOperation
{
	final SeriesHeader seriesHeader;
	final MeasurementStore measurementStore;
	final ImageDataset dataset;

	KeyImageApplier(ImageDataset dataset, SeriesHeader seriesHeader, MeasurementStore measurements) {
		this.dataset = dataset;
		this.seriesHeader = seriesHeader;
		measurementStore = measurements;
	}

	@Override
	public boolean addIfCalibrated(String tagName, List keyImages, MeasurementCreator creator,
	    ImageGridTransform igt, String version, boolean shouldCheck)
	{
		// Calibration is judged on the first key image only, and an empty list fails in get(0).
		ImageId refImage = findImageId(keyImages);

		if (shouldCheck && !CalibrationMatcher.isCalibrationMatch(version, igt, dataset, refImage)) {
			return false;
		}

		// A single measurement instance is created and then added to every key image, so all those
		// images share it.
		MeasurementTool measurement = creator.create(dataset, refImage);
		for (Object keyImage : keyImages) {
			ReferencedImageIdentifier reference = (ReferencedImageIdentifier)keyImage;
			// An image that the header cannot resolve is still passed on to add unchanged.
			ImageId image = seriesHeader.findImageId(reference.getSopInstanceUid(), reference.getFrameNumber());
			measurementStore.add(image, measurement);

			if (measurement instanceof VolumeRegionTool)
				measurementStore.addGlobal(((VolumeRegionTool)measurement).getVolumeRegion());
		}
		return true;
	}

	private ImageId findImageId(final List keyImages) {
		final ReferencedImageIdentifier reference = (ReferencedImageIdentifier)keyImages.get(0);
		return seriesHeader.findImageId(reference.getSopInstanceUid(), reference.getFrameNumber());
	}

	@Override
	public boolean addAll(
	    final List keyImages,
	    final MeasurementCreator creator,
	    final ImageGridTransform igt,
	    final String version,
	    final String tagName)
	    throws DicomException
	{
		final ImageId refImage = findImageId(keyImages);
		// Unlike addIfCalibrated, this method always checks calibration, with no flag to skip the
		// check.
		if (!CalibrationMatcher.isCalibrationMatch(version, igt, dataset, refImage)) {
			return false;
		}
		// Both arguments are null because the result is stored only globally, not against any
		// image.
		MeasurementTool measurement = creator.create(null, null);
		measurementStore.addGlobal(measurement);
		return true;
	}

	@Override
	public void applyPixelSpacing(
	    final List keyImages,
	    final double validSpacing,
	    final ImageGridTransform igt,
	    final String CREATOR_SOFTWARE)
	    throws DicomException
	{
		if (validSpacing <= 0) {
			// bad data: doesn't matter what we do, so do nothing
			return;
		}
		// Each image is checked on its own, so only matching ones change. With spacing 0.2 and two
		// of three images matching, exactly two calibration factors are set.
		for (final Object keyImage : keyImages) {
			final ReferencedImageIdentifier reference = (ReferencedImageIdentifier)keyImage;
			final ImageId image = seriesHeader.findImageId(reference.getSopInstanceUid(), reference.getFrameNumber());
			if (CalibrationMatcher.isCalibrationMatch(CREATOR_SOFTWARE, igt, dataset, image)) {
				dataset.getValueStore().setCalibrationFactor(image, validSpacing);
			}
		}
	}
}
