/*
 * Static helpers that read image attributes from a DICOM dataset and write image details to the
 * default debug trace. They cover rescale slope and intercept, window width and center, whether
 * rows and columns are present, the frame count and the SOP Instance UID. The frame-aware
 * getWindowLevel searches three places in turn, the per-frame functional group, the shared
 * functional group and then the top-level dataset, and it calls the single-object getWindowLevel
 * on each VOI LUT item it finds. The class keeps no state apart from its string constants.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.text.MessageFormat;

public class Image {

	/**
	 * These are photometric interpretation values, and RGB is the only one this class compares
	 * against.
	 */
	public static final String MONOCHROME1 = "MONOCHROME1";
	public static final String MONOCHROME2 = "MONOCHROME2";
	public static final String RGB = "RGB";
	public static final String PALETTECOLOR = "PALETTE COLOR";
	public static final String DUMP_PIXEL_DATA = "PIXELDATA";
	public static final String YBR_FULL_422 = "YBR_FULL_422";
	public static final String YBR_FULL = "YBR_FULL";
	public static final String YBR_PARTIAL_422 = "YBR_PARTIAL_422";
	public static final String YBR_PARTIAL_420 = "YBR_PARTIAL_420";
	public static final String YBR_ICT = "YBR_ICT";
	public static final String YBR_RCT = "YBR_RCT";

	/**
	 * Appends "label: value" and a newline. Because value is a double, an int such as 512 rows is
	 * widened on the way in and prints as "512.0".
	 */
	private static void appendElementToBuffer(StringBuffer buf, String label, double value) {
		buf.append(label);
		buf.append(": ");
		buf.append(value);
		buf.append("\n");
	}

	/**
	 * Appends the values of the given element of the DICOM dataset, separated by slashes,
	 * or "unavailable" if the element is missing.
	 */
	private static void appendElementToBuffer(StringBuffer buf, DicomObject dicomObject, String label, int tagNum) {
		buf.append(label);
		buf.append(": ");
		Object element = dicomObject.get(tagNum);
		if (element == null) {
			buf.append("unavailable");
		}
		else {
			// The first value is taken from get(tagNum) and indexes 1 to size-1 follow it, so an
			// element with values a and b prints "a/b" and a single-valued element prints no
			// slash.
			int size = dicomObject.getSize(tagNum);
			buf.append(element.toString());
			for (int i = 1; i < size; ++i) {
				buf.append("/").append(dicomObject.get(tagNum, i));
			}
		}
		buf.append("\n");
	}

	public static void dumpPixelDataSample(PixelData pixelData, int frameNum, int sampleSize) {
		DebugManager.getDefault().printTrace("Pixel data dump is disabled");
	}

	public static double[] getRescaleValues(DicomObject dicomObject) {
		// Both elements are optional. A missing slope defaults to 1 and a missing intercept to 0,
		// so an image with neither gets the identity mapping {1.0, 0.0}.
		Float rescaleIntercept = (Float)dicomObject.get(489);
		Float rescaleSlope = (Float)dicomObject.get(490);

		if (rescaleSlope == null) {
			rescaleSlope = new Float(1.0f);
		}

		if (rescaleIntercept == null) {
			rescaleIntercept = new Float(0.0f);
		}
		float slope = rescaleSlope.floatValue();
		float intercept = rescaleIntercept.floatValue();
		// The slope comes first in the array and the intercept second, even though the intercept
		// is read first.
		return new double[]{slope, intercept};
	}

	/**
	 * helper function that gets the window center and width from an input
	 * DicomObject, if it exists, and returns it through a WindowLevel object.
	 * Returns null if those fields are empty.
	 * @param dicomObject
	 * @return a WindowLevel object. Null if WindowCenter and/or WindowWidth does
	 *         not exist.
	 */
	public static WindowLevel getWindowLevel(DicomObject dicomObject) {
		try {
			// An RGB image gets no window level. A DicomException while reading the photometric
			// interpretation also returns null, before the width and center are looked at.
			if (RGB.equals(dicomObject.getS(462))) {
				return null;
			}
		} catch (DicomException e) {
			return null;
		}

		Debug debug = DebugManager.getDefault();
		Float windowWidth = (Float)dicomObject.get(488);
		Float windowCenter = (Float)dicomObject.get(487);
		float ww;
		float wc;
		// Width and center must both be present; if either is missing the result is null, never a
		// half-filled window level.
		if (windowWidth == null) {
			debug.printTrace("Window width is not available");
			return null;
		}
		else if (windowCenter == null) {
			debug.printTrace("Window center is not available");
			return null;
		}
		else {
			ww = windowWidth.floatValue();
			wc = windowCenter.floatValue();
			debug.printTrace("Window width is " + ww);
			debug.printTrace("Window center is " + wc);
			return WindowLevel.createWindowLevelFromWidthCentre(ww, wc);
		}
	}

	/**
	 * Returns the first non-null window level from three places in order: the VOI LUT item of this
	 * frame's per-frame functional group, the shared functional group's VOI LUT item, and then the
	 * top-level elements.
	 */
	public static WindowLevel getWindowLevel(DicomObject dicomObject, int requestedFrame) {
		WindowLevel windowLevel = null;
		DicomObject voiLutObject = null;

		Debug debug = DebugManager.getDefault();

		int numberOfPerFrameFunctionalGroups = dicomObject.getSize(1900);
		// requestedFrame is a zero-based index into the per-frame sequence. With 2 items, frames 0
		// and 1 are looked up there, while frame 2 logs the counts and goes on to the shared
		// group.
		if (requestedFrame < numberOfPerFrameFunctionalGroups) {

			DicomObject perFrameFunctionalGroupsObject = (DicomObject) dicomObject.get(1900, requestedFrame);

			voiLutObject = (DicomObject) perFrameFunctionalGroupsObject.get(1873);

			if (voiLutObject == null) {
				debug.printTrace("Per frame VOI LUT is not available");
			}
			else {
				// If this item lacks width or center, or is RGB, null comes back and the search
				// falls through to the shared group instead of ending.
				windowLevel = getWindowLevel(voiLutObject);
				if (windowLevel != null) {
					debug.printTrace("Found per frame window level");
					return windowLevel;
				}
			}
		}
		else {
			debug.printTrace(MessageFormat.format(
					"Per frame functional group sequence has {0,number} items and requested frame is {1,number}", new Integer(numberOfPerFrameFunctionalGroups),
					new Integer(requestedFrame)));
		}

		DicomObject sharedFunctionalGroupsObject = (DicomObject) dicomObject.get(1899);
		if (sharedFunctionalGroupsObject == null) {
			debug.printTrace("Shared functional group sequence is not available");
		}
		else {
			voiLutObject = (DicomObject) sharedFunctionalGroupsObject.get(1873);
			if (voiLutObject == null) {
				debug.printTrace("Shared VOI LUT is not available");
			}
			else {
				// A null here falls through to the top-level dataset, in the same way as the
				// per-frame case.
				windowLevel = getWindowLevel(voiLutObject);
				if (windowLevel != null) {
					debug.printTrace("Found shared window level");
					return windowLevel;
				}
			}
		}

		// This is the last resort, and it can still return null, which the caller gets unchanged.
		windowLevel = getWindowLevel(dicomObject);

		if (windowLevel == null) {
			debug.printTrace("Top level window level is not available");
		}
		else {
			debug.printTrace("Found top level window level");
		}
		return windowLevel;
	}

	/**
	 * Returns true only when both values exist and are greater than zero. Rows are checked first,
	 * so a missing rows element logs only "Rows unavailable" and columns are never read.
	 */
	public static boolean hasRowsAndColumns(DicomObject dicomObject) {
		Debug debug = DebugManager.getDefault();
		Integer rows = (Integer)dicomObject.get(466);
		if ((rows != null) && (rows.intValue() > 0)) {
			Integer columns = (Integer)dicomObject.get(467);
			if ((columns != null) && (columns.intValue() > 0)) {
				return true;
			}
			debug.printTrace("Columns unavailable");
			return false;
		}
		debug.printTrace("Rows unavailable");
		return false;
	}

	public static String getSopInstanceUid(DicomObject dicomObject) {
		try {
			// A read failure yields the literal "unavailable" instead of an exception;
			// JdtUtil.getSopInstanceUid uses different fallback text.
			return dicomObject.getS(63);
		} catch (DicomException e) {
			return "unavailable";
		}
	}

	/**
	 * Builds every field into one buffer and logs it as a single trace message framed by asterisk
	 * lines. UID, modality, photometric, orientation and spacing come from the dataset, while
	 * sizes and rescale values come from pixelDataInformation.
	 */
	public static void dumpImageInformation(DicomObject imageObject, PixelDataInformation pixelDataInformation) {
		StringBuffer buf = new StringBuffer("\n*****\n");

		appendElementToBuffer(buf, imageObject, "SOP Instance UID .............", 63);
		appendElementToBuffer(buf, imageObject, "Modality......................", 81);

		appendElementToBuffer(buf, "Rows .........................", pixelDataInformation.getRows());
		appendElementToBuffer(buf, "Columns ......................", pixelDataInformation.getColumns());
		appendElementToBuffer(buf, "Pixel data size ..............", pixelDataInformation.getPixelDataSize());
		appendElementToBuffer(buf, "Number of frames .............", pixelDataInformation.getNumberOfFrames());
		appendElementToBuffer(buf, "Bits stored ..................", pixelDataInformation.getBitsStored());
		appendElementToBuffer(buf, "Bits allocated ...............", pixelDataInformation.getBitsAllocated());
		appendElementToBuffer(buf, "Samples per pixel ............", pixelDataInformation.getSamplesPerPixel());
		appendElementToBuffer(buf, "Pixel representation .........", pixelDataInformation.getPixelRepresentation());
		appendElementToBuffer(buf, "Rescale slope ................", pixelDataInformation.getRescaleSlope());
		appendElementToBuffer(buf, "Rescale intercept ............", pixelDataInformation.getRescaleIntercept());

		appendElementToBuffer(buf, imageObject, "Photometric interpretation ...", 462);
		appendElementToBuffer(buf, imageObject, "Planar configuration .........", 463);
		appendElementToBuffer(buf, imageObject, "Patient orientation ..........", 436);
		appendElementToBuffer(buf, imageObject, "Image orientation ............", 441);
		appendElementToBuffer(buf, imageObject, "Pixel spacing ................", 470);

		buf.append("*****");
		DebugManager.getDefault().printTrace(buf.toString());
	}

	public static int getNumberOfFrames(DicomObject imageObject) {
		Integer i = (Integer)imageObject.get(464);
		// A missing or zero frame count is treated as one frame, so both cases return 1.
		if ((i == null) || (i.intValue() == 0)) {
			return 1;
		}
		return i.intValue();
	}

}
