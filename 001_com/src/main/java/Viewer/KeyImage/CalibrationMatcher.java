package Viewer.KeyImage;

import Viewer.Gui.Upgrade.PatternVersion;
import Viewer.Gui.Upgrade.VersionException;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.dicomtools.DicomUltrasoundRegionDataProvider;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.UltrasoundRegionDataProvider;
import com.syrobex.lib.dicomtools.UltrasoundRegionPixelSpacingExtractor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

/**
 * Checks whether the calibration of an image matches the calibration expected
 * by a key image.  This does *not* perform an additional check for similar
 * pixel spacing.
 */
@SuppressWarnings("boxing")
public class CalibrationMatcher
{
	/**
	 * Origin tolerance is looser than the vector tolerance, since origins are positions while
	 * vectors are per-pixel steps.
	 */
	private static final double ORIGIN_TOLERANCE = 0.001;
	private static final double VECTOR_TOLERANCE = 1e-7;
	/**
	 * Patch thresholds per release line; isVersionAbove needs a patch strictly above these, e.g.
	 * "4-3-4-P154" passes, "4-3-4-P153" does not.
	 */
	private static final int LIMIT_434 = 153;
	private static final int LIMIT_441 = 164;
	private static final int LIMIT_451 = 195;
	private static final int LIMIT_461 = 85;

	/**
	 * Checks whether the calibration of the specified image matches the
	 * expected transform or, when none is given, the calibration found in
	 * the image header.
	 */
	public static boolean isCalibrationMatch(
	    String creatorSoftware,
	    ImageGridTransform expected,
	    ImageDataset imageSet,
	    ImageId image)
	{
		ImageGridTransform regionTransform = imageSet.getImageParameters(image).getImageGrid().getImageGridTransform();

		// if an expected transform is given, then check against it
		if (expected != null) {
			// When an expected transform is given, header spacing tags and the creator version are
			// never consulted.
			return transformsMatch(expected, regionTransform);
		}

		boolean legacySpacing = isUltrasoundCalibrated(creatorSoftware, imageSet, image);
		// With no expected transform, it matches when header-derived calibration agrees with the
		// grid, including both being uncalibrated.
		return legacySpacing == regionTransform.isCalibrated();
	}

	private static boolean transformsMatch(ImageGridTransform expected, ImageGridTransform regionTransform) {
		// Calibration state must match first; vectors of a calibrated and an uncalibrated grid are
		// not compared.
		if (expected.isCalibrated() != regionTransform.isCalibrated()) {
			return false;
		}
		if (!expected.getPixelRowVector().isNear(regionTransform.getPixelRowVector(), VECTOR_TOLERANCE)) {
			return false;
		}

		if (!expected.getPixelColumnVector().isNear(regionTransform.getPixelColumnVector(), VECTOR_TOLERANCE)) {
			return false;
		}

		if (!expected.getOrigin().isNear(regionTransform.getOrigin(), ORIGIN_TOLERANCE)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the ultrasound region pixel spacing in mm, or null if no
	 * ultrasound region data is available for the image.
	 */
	private static Double[] getPixelSpacing(ImageDataset dataset, ImageId image) {
		ImageDicomValueAccessor valueAccess = dataset.getSeriesHeader().getValueAccessor(image);
		UltrasoundRegionDataProvider dataProvider =
		    DicomUltrasoundRegionDataProvider.createUltrasoundRegionProvider(valueAccess);

		if (dataProvider == null) {
			return null;
		}
		else {
			return new UltrasoundRegionPixelSpacingExtractor(dataProvider).getRealPhysicalDeltaInMm();
		}
	}

	/**
	 * Determines whether a specified key image has the pixel spacing or the
	 * imager pixel spacing element with both values greater than 0.
	 */
	private static boolean hasFloatSpacingTags(ImageDataset shouldBeIgnored, ImageId image) {
		SeriesHeader seriesHeader = shouldBeIgnored.getSeriesHeader();
		ImageDicomValueAccessor valueAccess = seriesHeader.getValueAccessor(image);

		// Multi-valued elements come as Object[] of their values (DicomObjectValueAccessor).
		Object[] legacySpacing = (Object[])valueAccess.getElementValue(308);
		Object[] imagerSpacing = (Object[])valueAccess.getElementValue(470);

		// Element values are indexed [0] and [1]; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		return (legacySpacing != null && ((Number)legacySpacing[0]).floatValue() > 0 && ((Number)legacySpacing[1]).floatValue() > 0)
		    || (imagerSpacing != null && ((Number)imagerSpacing[0]).floatValue() > 0 && ((Number)imagerSpacing[1]).floatValue() > 0);
	}

	private static boolean isUltrasoundCalibrated(String creatorSoftware, ImageDataset imageSet, ImageId image) {
		final Double[] realPhysicalDeltaInMm = getPixelSpacing(imageSet, image);

		final boolean hasPixelSpacingTags = (realPhysicalDeltaInMm != null);
		// Negative ultrasound deltas count as calibrated only for creator versions past the
		// thresholds; otherwise the float spacing tags decide.
		final boolean hasNegativePixelSpacing =
		    hasPixelSpacingTags ? (realPhysicalDeltaInMm[0] < 0 || realPhysicalDeltaInMm[1] < 0) : false;

		if (hasPixelSpacingTags && hasNegativePixelSpacing && isVersionAbove(creatorSoftware)) {
			return true;
		}

		if (hasPixelSpacingTags && !hasNegativePixelSpacing) {
			return true;
		}

		return hasFloatSpacingTags(imageSet, image);
	}

	/**
	 * True for major above 4, minor above 6 within 4, or a listed 4.x patch past its limit; null
	 * or unparseable input gives false.
	 */
	private static boolean isVersionAbove(String creatorSoftware) {
		if (creatorSoftware == null) {
			return false;
		}

		PatternVersion patch = null;
		try {
			patch = new PatternVersion(creatorSoftware);
		}
		catch (VersionException e) {
			return false;
		}

		if (patch.getMajor() < 4) {
			return false;
		}
		if (patch.getMajor() > 4) {
			return true;
		}

		if (patch.getMinor() < 3) {
			return false;
		}
		if (patch.getMinor() > 6) {
			return true;
		}

		// Minors 3 to 6 of other builds fall through to false.
		if (creatorSoftware.startsWith("4-3-4-P")) {
			return patch.getPatch() > LIMIT_434;
		}
		else if (creatorSoftware.startsWith("4-4-1-P")) {
			return patch.getPatch() > LIMIT_441;
		}
		else if (creatorSoftware.startsWith("4-5-1-P")) {
			return patch.getPatch() > LIMIT_451;
		}
		else if (creatorSoftware.startsWith("4-6-1-P")) {
			return patch.getPatch() > LIMIT_461;
		}
		return false;
	}
}
