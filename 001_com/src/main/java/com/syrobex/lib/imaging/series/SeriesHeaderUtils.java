/*
 * Reads per-image header values from a SeriesHeader and turns them into the types that imaging
 * code uses: pixel representation, rescale values, dates, grid geometry, frame of reference,
 * compression and cine flags. Most methods get the ImageDicomValueAccessor for the image and pass
 * it to a DICOM helper. The rest read numbered elements directly, either supplying a default or
 * converting a missing-value exception. createImageNormalizer combines the pixel range, shift and
 * rescale helpers into one normalizer for a set of images, and the accessor factories wrap
 * per-image lookups for later use.
 */
package com.syrobex.lib.imaging.series;

import DateUtilities.DateUtilities;

import com.archimed.dicom.DDate;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.PixelValueUtils;
import com.syrobex.lib.imaging.CineFrameRate;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.PercentileValueAccessor;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageGridDicomUtils;
import com.syrobex.lib.imaging.transform.ImageNormalizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SeriesHeaderUtils {

	/**
	 * Values are matched exactly and case-sensitively by isSupportedPhotometricInterpretation, so
	 * "monochrome2", or a value with trailing spaces, counts as unsupported.
	 */
	private static final String[] SUPPORTED_PHOTOMETRIC_INTERPRETATIONS = {
		"MONOCHROME1", "MONOCHROME2", "RGB", "PALETTE COLOR"
	};

	/**
	 * Returns the first unsupported photometric interpretation, in list order, among images whose
	 * pixel data is not encapsulated. Images without the element are skipped, and encapsulated
	 * images are accepted whatever their value. An empty list yields null.
	 */
	public static String validPhotometricInterpretation(SeriesHeader seriesHeader,
			List imageIds) {

		for (ImageId imageId : (List<ImageId>) imageIds) {

			// 462: photometric interpretation element
			if (!seriesHeader.hasElement(imageId, 462)) {
				continue;
			}

			String photometricString = seriesHeader.getElementValueString(imageId,
				462, "");

			if (!isSupportedPhotometricInterpretation(photometricString)) {
				// Only unencapsulated pixel data is rejected here; an encapsulated image with an
				// unlisted value passes.
				if (!seriesHeader.hasEncapsulatedImageData(imageId)) {
					return photometricString;
				}
			}
		}
		return null; // They are all valid.
	}

	private static boolean isSupportedPhotometricInterpretation(String photometricString) {
		boolean found = false;
		for (int i = 0; i < SUPPORTED_PHOTOMETRIC_INTERPRETATIONS.length; ++i) {
			if (SUPPORTED_PHOTOMETRIC_INTERPRETATIONS[i].equals(photometricString)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public static int getPixelRepresentation(SeriesHeader seriesHeader, ImageId imageId) {
		return PixelValueUtils.getPixelRepresentation(seriesHeader.getValueAccessor(imageId));
	}

	public static boolean isSignedPixelRepresentation(SeriesHeader seriesHeader, ImageId imageId) {
		return PixelValueUtils.isSignedPixelRepresentation(seriesHeader.getValueAccessor(imageId));
	}

	/**
	 * A missing shift is treated as zero, so unshifted images need no special case in
	 * createImageNormalizer.
	 */
	public static int getPixelValueShift(SeriesHeader seriesHeader, ImageId imageId) {
		try {
			return seriesHeader.getImagePixelValueShift(imageId);
		}
		catch (SeriesHeaderMissingValueException e) {
			return 0;
		}
	}

	/**
	 * The default of 1.0, together with the 0.0 intercept default, leaves stored values unchanged
	 * when the values are missing (1.0 * v + 0.0 = v).
	 */
	public static double getRescaleSlope(SeriesHeader seriesHeader, ImageId imageId) {
		return seriesHeader.getElementValueDouble(imageId, 490, 1.0);
	}

	public static double getRescaleIntercept(SeriesHeader seriesHeader, ImageId imageId) {
		return seriesHeader.getElementValueDouble(imageId, 489, 0.0);
	}

	/**
	 * Turns the checked missing-value exception into an unchecked IllegalArgumentException; call
	 * hasImagePercentile on the header first when the key may be absent.
	 */
	public static double getPercentile(SeriesHeader seriesHeader, ImageId imageId, String percentileKey) {
		try {
			return seriesHeader.getImagePercentile(imageId, percentileKey);
		}
		catch (SeriesHeaderMissingValueException e) {
			throw new IllegalArgumentException("SeriesHeader does not contain percentile key " + percentileKey
				+ " for image " + imageId);
		}
	}

	public static int getNumberOfFrames(SeriesHeader seriesHeader, ImageId imageId) {
		return ImagingDicomUtils.getNumberOfFrames(seriesHeader.getValueAccessor(imageId));
	}

	public static int getFrameNumber(SeriesHeader seriesHeader, ImageId imageId) {
		return seriesHeader.getImageFrameNumberNoThrow(imageId);
	}

	/**
	 * Elements 467 and 466 default to -1 as a missing marker. Zero is accepted and gives 0 pixels.
	 * For 512 rows and 512 columns the result is 262144.
	 */
	public static int getNumberOfPixels(SeriesHeader seriesHeader, ImageId imageId) {
		int numberOfRows = seriesHeader.getElementValueInt(imageId, 467, -1);
		int numberOfColumns = seriesHeader.getElementValueInt(imageId, 466, -1);
		if (numberOfRows < 0 || numberOfColumns < 0) {
			throw new IllegalArgumentException("Series is missing rows or colums: " + seriesHeader);
		}
		return numberOfRows * numberOfColumns;
	}

	/**
	 * Returns "" when the element is absent; a present value that is not a DDate fails with
	 * ClassCastException.
	 */
	private static String getDateElementAsString(SeriesHeader seriesHeader, ImageId imageId, int dateAttr) {
		DDate dicomDate = (DDate) seriesHeader.getElementValue(imageId, dateAttr);
		return dicomDate == null ? "" : dicomDate.toDICOMString();
	}

	/**
	 * Unlike the calibration variant, the time has no default and is null when the element is
	 * absent.
	 */
	public static Date getAcquisitionDateTime(SeriesHeader seriesHeader, ImageId imageId) {
		String dateString = getDateElementAsString(seriesHeader, imageId, 66);
		String timeString = (String) seriesHeader.getElementValue(imageId, 72);

		return DateUtilities.getDate(dateString, timeString);
	}

	public static Date getDetectorLastCalibrationDateTime(SeriesHeader seriesHeader, ImageId imageId) {
		String calibrationDate = getDateElementAsString(seriesHeader, imageId, 1278);
		// Midnight is used when the calibration time is absent.
		String calibrationTime = (String) seriesHeader.getElementValue(imageId, 1279, "00:00:00");

		return DateUtilities.getDate(calibrationDate, calibrationTime);
	}

	public static Date getContentDateTime(SeriesHeader seriesHeader, ImageId imageId) {
		String dateString = getDateElementAsString(seriesHeader, imageId, 67);
		String timeString = (String) seriesHeader.getElementValue(imageId, 73);

		return DateUtilities.getDate(dateString, timeString);
	}

	public static ImageGrid getImageGrid(SeriesHeader seriesHeader, ImageId imageId) {
		return ImageGridDicomUtils.getImageGrid(seriesHeader.getValueAccessor(imageId), imageId);
	}

	public static Coordinate4D getPosition(SeriesHeader seriesHeader, ImageId imageId) {
		return ImageGridDicomUtils.getPosition(seriesHeader.getValueAccessor(imageId));
	}

	public static Coordinate4D getRowVector(SeriesHeader seriesHeader, ImageId imageId) {
		return ImageGridDicomUtils.getRowVector(seriesHeader.getValueAccessor(imageId));
	}

	public static Coordinate4D getColumnVector(SeriesHeader seriesHeader, ImageId imageId) {
		return ImageGridDicomUtils.getColumnVector(seriesHeader.getValueAccessor(imageId));
	}

	public static Coordinate4D getNormalVector(SeriesHeader seriesHeader, ImageId imageId) {
		return ImageGridDicomUtils.getNormalVector(seriesHeader.getValueAccessor(imageId));
	}

	/**
	 * Falls back to a name built from the series instance UID, so a series without element 442
	 * still gets a frame of reference of its own, distinct from other series.
	 */
	public static FrameOfReference getFrameOfReference(SeriesHeader seriesHeader) {
		return FrameOfReference.getInstance(seriesHeader.getElementValueString(442,
			"SeriesFrame." + seriesHeader.getSeriesInstanceUid()));
	}

	/**
	 * Stops at the first lossy image; a series with no images returns false.
	 */
	public static boolean hasLossyCompressedImages(SeriesHeader seriesHeader) {
		for (ImageId imageId : seriesHeader.getImageIds()) {
			if (isLossyCompressedImage(seriesHeader, imageId)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isLossyCompressedImage(SeriesHeader seriesHeader, ImageId imageId) {
		return ImagingDicomUtils.isLossyCompressedImage(seriesHeader.getValueAccessor(imageId));
	}

	public static boolean isCine(SeriesHeader seriesHeader, ImageId imageId) {
		return ImagingDicomUtils.isCine(seriesHeader.getValueAccessor(imageId));
	}

	public static CineFrameRate getCineFrameRate(SeriesHeader seriesHeader, ImageId imageId, double defaultFps) {
		return ImagingDicomUtils.getCineFrameRate(seriesHeader.getValueAccessor(imageId), defaultFps);
	}

	/**
	 * Registers each image's stored value range and rescale parameters, then computes a global
	 * scale across them. calculateGlobalScale runs only after every image has been registered, so
	 * the global scale covers all of them.
	 */
	public static ImageNormalizer createImageNormalizer(SeriesHeader seriesHeader,
			Collection imageIds) {

		ImageNormalizer imageNormalizer = new ImageNormalizer();
		Iterator iter = imageIds.iterator();
		while (iter.hasNext()) {
			ImageId imageId = (ImageId) iter.next();

			int pixelValueShift = getPixelValueShift(seriesHeader, imageId);

			ImageDicomValueAccessor valueAccessor = seriesHeader.getValueAccessor(imageId);

			// The shift is added to the stored minimum and maximum so the range describes shifted
			// pixel values.
			double minValue = PixelValueUtils.getPixelMinimum(valueAccessor) + pixelValueShift;
			double maxValue = PixelValueUtils.getPixelMaximum(valueAccessor) + pixelValueShift;

			double rescaleSlope = getRescaleSlope(seriesHeader, imageId);
			// Subtracting shift * slope keeps the rescaled value the same for shifted pixels.
			// Example: slope 2, intercept -1024 and shift 100 give an intercept of -1224. A stored
			// 50 becomes 150 after the shift, and 2 * 150 - 1224 = -924, which equals 2 * 50 -
			// 1024.
			double rescaleIntercept = getRescaleIntercept(seriesHeader, imageId)
				- pixelValueShift * rescaleSlope;

			imageNormalizer.setScale(imageId, rescaleSlope, rescaleIntercept, minValue, maxValue);
		}
		imageNormalizer.calculateGlobalScale();
		return imageNormalizer;
	}

	/**
	 * The returned accessor keeps the header and image id and queries the header on each call. For
	 * a missing key, getPercentileValue throws IllegalArgumentException through getPercentile.
	 */
	public static PercentileValueAccessor createPercentileValueAccessor(
            final SeriesHeader seriesHeader, final ImageId imageId) {

		return new PercentileValueAccessor() {

			@Override
			public boolean hasPercentile(String percentileKey) {
				return seriesHeader.hasImagePercentile(imageId, percentileKey);
			}

			@Override
			public double getPercentileValue(String percentileKey) {
				return getPercentile(seriesHeader, imageId, percentileKey);
			}

		};
	}

	/**
	 * Builds one accessor per id in the order of imageIds, so result index i belongs to
	 * imageIds[i].
	 */
	public static List createPercentileValueAccessors(
			SeriesHeader seriesHeader, List imageIds) {

		List percentileValueAccessors = new ArrayList();
		for (ImageId imageId : (List<ImageId>) imageIds) {
			percentileValueAccessors.add(
				createPercentileValueAccessor(seriesHeader, imageId));
		}
		return percentileValueAccessors;
	}

	/**
	 * Uses the same ordering as createPercentileValueAccessors: element i is the header's accessor
	 * for imageIds[i].
	 */
	public static List createDicomValueAccessors(
			SeriesHeader seriesHeader, List imageIds) {

		List imageDicomValueAccessors = new ArrayList();
		for (ImageId imageId : (List<ImageId>) imageIds) {
			imageDicomValueAccessors.add(
				seriesHeader.getValueAccessor(imageId));
		}
		return imageDicomValueAccessors;
	}
}
