/*
 * Builds, when the class loads, one table that maps overlay names to descriptors. It first creates
 * a generic text element for every DDict entry, plus a few private and specialised ones. It then
 * creates the custom overlays, which can take the same names and so replace the generic entries.
 * Last, overlayElements fixes a display order that mixes the custom fields with name lookups.
 * Helpers turn element names into labels, format tags as hex pairs, and build the HTML text for a
 * patient ID or accession mismatch.
 */
package Viewer.Imaging.SliceDisplay;

import MelvaVo.Series2;

import StringUtilities.PrintfFormat;
import StringUtilities.StringCheck;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DDictEntry;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OverlayRegistry {

	/**
	 * A "word" is one capital letter followed by at least one lowercase letter. A run of capitals
	 * such as "IMS" therefore never matches and is kept as plain text between words.
	 */
	private static final Pattern CAMEL_WORD_PATTERN = Pattern.compile("[A-Z][a-z][a-z]*");
	private static final String DOUBLE_ARROW_ICON = "doubleArrow.png";
	
	/**
	 * Maps each element name to its descriptor and is filled only through register. Because the
	 * key is the name, two elements with the same name can't both be kept.
	 */
	private static final Map elementsByName = new HashMap();
	/**
	 * Maps an element name to a fixed label that humanizeName returns in place of its camel-case
	 * split. It is filled once, by enterDescriptionOverrides, in the static block.
	 */
	private static final Map descriptionOverrides = new HashMap();

	public static final OverlayDescriptor viewOrientation;

	public static final OverlayDescriptor trueSizeZoomFactor;

	public static final OverlayDescriptor imageCounts;

	/**
	 * These display strings embed formatTag output, such as "(0008,0060)", and are assembled in
	 * the static block just before the descriptor that uses them.
	 */
	private static final String datasetDescriptionText;

	public static final Object lock;

	public static final OverlayDescriptor datasetDescription;

	private static final String patientInfoText;

	public static final OverlayDescriptor patientInfo;

	private static final String imageSizeText;

	public static final OverlayDescriptor imageSize;

	public static final OverlayDescriptor zoomFactor;

	public static final OverlayDescriptor compression;

	public static final OverlayDescriptor windowLevel; 

	private static final String sliceThicknessText;

	public static final OverlayDescriptor sliceThicknessSpacing;

	private static final String seriesDateTimeText;

	public static final OverlayDescriptor seriesDateTime;

	public static final OverlayTextElement seriesDate;

	public static final OverlayTextElement seriesTime;

	private static final String studyDateTimeText;

	public static final OverlayDescriptor studyDateTime;

	public static final OverlayTextElement studyDate;

	public static final OverlayTextElement studyTime;

	private static final String acquisitionDateTimeText;

	public static final OverlayDescriptor acquisitionDateTime;

	public static final OverlayTextElement acquisitionDate;

	public static final OverlayTextElement acquisitionTime;

	public static final OverlayTextElement patientBirthdate;

	public static final OverlayTextElement acquisitionMatrix;

	private static final String positionAnglesText;

	public static final OverlayDescriptor positionerAngles;

	private static final String lateralityText;

	public static final OverlayDescriptor laterality;

	public static final OverlayDescriptor positionerPrimaryAngle;

	public static final OverlayDescriptor positionerSecondaryAngle;

	public static final OverlayDescriptor sliceThickness;

	public static final OverlayDescriptor fieldOfView;

	public static final OverlayDescriptor projection;

	public static final OverlayDescriptor layoutView;
	
	private static final String detectorCalibrationText;
	
	public static final OverlayDescriptor dateTimeOfLastDetectorCalibration;
	
	public static final OverlayTextElement dateOfLastDetectorCalibration;

	public static final OverlayTextElement timeOfLastDetectorCalibration;
	
	public static final OverlayDescriptor cineActualFrameRate;

	/**
	 * Holds the display order of the elements. Entries taken through getByName are null when no
	 * element was registered under that description.
	 */
	public static final OverlayDescriptor[] overlayElements;

	// don't allow instances
	private OverlayRegistry() { };

	static {
		// These two calls must run first: setupDicom fills elementsByName with the generic per-tag
		// elements that the getByName lookups in overlayElements below rely on, and the custom
		// overlays created afterwards can then replace entries of the same name.
		enterDescriptionOverrides();
		setupDicom();

		viewOrientation = new ViewOrientationOverlay(
			"ViewOrientation", "View Orientation");

		trueSizeZoomFactor = new TrueSizeZoomOverlay(
			"TrueSizeZoomFactor");

		imageCounts = new ImageNumberOverlay(
			"ImageCounts", "Image Number/Number of Images");

		datasetDescriptionText =
			"Modality " + formatTag(81) + ", Series # " +
			formatTag(428) + ", Dataset Index";

		lock = new Object();

		datasetDescription = new SeriesOverlay(
			"DatasetDescription", datasetDescriptionText);

		patientInfoText = "Patient Sex " + formatTag(152) + ", Age " + formatTag(157);
		patientInfo = new PatientDemographicsOverlay("PatientInfo", patientInfoText);

		imageSizeText = "Width  " + formatTag(467) + ", Height " + formatTag(466);
		imageSize = new ImageSizeOverlay("ImageSize", imageSizeText);

		zoomFactor = new ZoomOverlay("ZoomFactor");

		compression = new CompressionOverlay("Compression");

		windowLevel = new WindowLevelOverlay("WindowLevel"); 
		
		sliceThicknessText =
			"Slice Thickness " + formatTag(205) + "/Spacing " + formatTag(221);
		sliceThicknessSpacing = new SliceThicknessSpacingOverlay(
			"SliceThicknessSpacing", sliceThicknessText);

		seriesDateTimeText = "Series Date " + formatTag(65) + "/Time " + formatTag(71);
		// This one is registered under the name "SeriesDataTime", so a lookup by name must use
		// that exact spelling.
		seriesDateTime = new SeriesDateTimeOverlay("SeriesDataTime", seriesDateTimeText);
		
		seriesDate = new SeriesDateOverlay("SeriesDate", 65);
		seriesTime = new SeriesTimeOverlay("SeriesTime", 71);

		studyDateTimeText = "Study Date " + formatTag(64) + "/Time " + formatTag(70);
		studyDateTime = new StudyDateTimeOverlay("StudyDateTime", studyDateTimeText);

		studyDate = new StudyDateOverlay("StudyDate", 64);
		studyTime = new StudyTimeOverlay("StudyTime", 70);

		acquisitionDateTimeText = "Acquisition Date " + formatTag(66) + "/Time " + formatTag(72);
		acquisitionDateTime = new AcquisitionDateTimeOverlay("AcquisitionDateTime", acquisitionDateTimeText);

		acquisitionDate = new AcquisitionDateOverlay("AcquisitionDate", 66);
		acquisitionTime = new AcquisitionTimeOverlay("AcquisitionTime", 72);
		
		patientBirthdate = new PatientBirthDateOverlay("PatientBirthdate", 150);
		
		acquisitionMatrix = new AcquisitionMatrixOverlay("AcquisitionMatrix", 330);

		positionAnglesText = "PositionAngles " + formatTag(346) + " " + formatTag(347);
		positionerAngles = new PositionerAnglesOverlay("PositionerAngles", positionAnglesText);

		lateralityText = "Laterality " + formatTag(1308) + " or " + formatTag(443) +
			" or " + formatTag(1847);
		laterality = new LateralityOverlay("Laterality", lateralityText);

		// These three reuse DDict descriptions, so they replace the generic elements setupDicom
		// made under those names. For example, SliceThicknessSpacingOverlay gets this
		// SliceThicknessOverlay when it calls getByName(DDict.getDescription(205)).
		positionerPrimaryAngle = new ImageOrientationOverlay(DDict.getDescription(441), 441);
		positionerSecondaryAngle = new ImagePositionOverlay(DDict.getDescription(440), 440);
		sliceThickness = new SliceThicknessOverlay(DDict.getDescription(205), 205);

		fieldOfView = new FieldOfViewOverlay("FieldOfView");
		projection = new MammographyViewOverlay("Projection");
		layoutView = new FractionOverlay("LayoutView");

		detectorCalibrationText = "Date of Last Detector Calibration " + formatTag(1278) +
			"/Time " + formatTag(1279);

		dateTimeOfLastDetectorCalibration = new DetectorCalibrationOverlay(
			"DateTimeofLastDetectorCalibration", detectorCalibrationText);

		dateOfLastDetectorCalibration = new CalibrationDateOverlay(
			"DateofLastDetectorCalibration", 1278);

		timeOfLastDetectorCalibration =
			new CalibrationTimeOverlay("TimeofLastDetectorCalibration", 1279);

		cineActualFrameRate = new ActualFrameRateOverlay("CineActualFrameRate");

		// The position in this array sets the order of the elements. Elements that exist only in
		// elementsByName, and are never looked up here, are left out of it but are still returned
		// by getAllElements.
		overlayElements = new OverlayDescriptor [] {  
				acquisitionDateTime,
				acquisitionDate,
				acquisitionTime,
				
				studyDateTime,
				studyDate,
				studyTime,
				sliceThicknessSpacing,

				acquisitionMatrix,
				
				getByName(DDict.getDescription(88)),
				getByName(DDict.getDescription(219)),
				getByName(DDict.getDescription(464)),
				getByName(DDict.getDescription(214)),
				getByName(DDict.getDescription(215)),
				getByName(DDict.getDescription(332)),
				getByName(DDict.getDescription(206)),
				getByName(DDict.getDescription(299)),
				getByName(DDict.getDescription(298)),
				getByName(DDict.getDescription(300)),
				getByName(CustomDDictEntries.SPIRAL_PITCH_FACTOR .getDescription()),
				getByName(DDict.getDescription(280)),
				getByName(DDict.getDescription(224)),
				getByName(DDict.getDescription(276)),
				getByName(DDict.getDescription(451)),
				getByName(DDict.getDescription(179)),
				getByName(DDict.getDescription(241)),
				getByName(DDict.getDescription(182)),
				getByName(DDict.getDescription(380)),
				getByName(DDict.getDescription(213)),
				getByName(DDict.getDescription(459)),
				getByName(DDict.getDescription(195)),
				getByName(DDict.getDescription(320)),
				getByName(DDict.getDescription(207)),
				getByName(DDict.getDescription(321)),
				getByName(DDict.getDescription(95)), 
				getByName(DDict.getDescription(97)),
				
				seriesDateTime,
				seriesDate,
				seriesTime,
				getByName(DDict.getDescription(100)),
				getByName(DDict.getDescription(77)),

				datasetDescription,
				imageCounts,
				getByName(DDict.getDescription(85)),
				getByName(DDict.getDescription(147)),
				patientBirthdate,
				patientInfo,
				getByName(DDict.getDescription(148)),

				imageSize,
				zoomFactor,
				compression,
				windowLevel,
				
				getByName(DDict.getDescription(84)),
				getByName(DDict.getDescription(102)),
				getByName(DDict.getDescription(122)),
				getByName(DDict.getDescription(154)),
				getByName(DDict.getDescription(159)),
				getByName(DDict.getDescription(220)),
				getByName(DDict.getDescription(239)),
				getByName(DDict.getDescription(277)),
				getByName(DDict.getDescription(278)),
				
				positionerAngles,
					
				getByName(DDict.getDescription(381 )),
				getByName(DDict.getDescription(440)),
				getByName(DDict.getDescription(441)),
				getByName(DDict.getDescription(1207)),
				
				getByName(DDict.getDescription(341)),
				getByName(DDict.getDescription(384)),
				getByName(DDict.getDescription(323)),
				getByName(DDict.getDescription(185)),
				getByName(DDict.getDescription(216)),
				getByName(DDict.getDescription(225)),
				getByName(DDict.getDescription(226)),
				getByName(DDict.getDescription(445)),
				getByName(DDict.getDescription(444)),
				getByName(DDict.getDescription(1419)),
				getByName(DDict.getDescription(227)),
				getByName(DDict.getDescription(173)),
				getByName(DDict.getDescription(101)),
				getByName(DDict.getDescription(442)),
				laterality,
				projection,
				
				layoutView,

				getByName(DDict.getDescription(450)),
				getByName(DDict.getDescription(1263)),
				getByName(DDict.getDescription(1264)),
				getByName(DDict.getDescription(1265)),
				getByName(DDict.getDescription(319)),
					
				getByName(DDict.getDescription(1301)),
				getByName(DDict.getDescription(430)),
				getByName(DDict.getDescription(429)),
				getByName(DDict.getDescription(177)),
				getByName(DDict.getDescription(187)),
				getByName(DDict.getDescription(134)),
				getByName(DDict.getDescription(204)),
				getByName(DDict.getDescription(229)),
				getByName(DDict.getDescription(254)),
				getByName(DDict.getDescription(541)),

				getByName(PrivateElement.IMS_SOURCE_AE_TITLE.getDescription()),
				getByName(PrivateElement.IMS_INSTITUTION.getDescription()),

				fieldOfView,

				cineActualFrameRate,
				
				trueSizeZoomFactor,
				viewOrientation,
				
				getByName(DDict.getDescription(86)),
				getByName(DDict.getDescription(105)),
				getByName(DDict.getDescription(228)),
				
				getByName(DDict.getDescription(1277)),
				dateOfLastDetectorCalibration,
				timeOfLastDetectorCalibration,
				dateTimeOfLastDetectorCalibration,
				
				getByName(DDict.getDescription(94)),
				getByName(DDict.getDescription(236)),
				getByName(DDict.getDescription(973)),
				getByName(DDict.getDescription(1219)),
				getByName(DDict.getDescription(1564)),
				getByName(DDict.getDescription(1317)),
				getByName(DDict.getDescription(346)),
				getByName(DDict.getDescription(461)),
				getByName(DDict.getDescription(475)),
				getByName(DDict.getDescription(476)),
				getByName(DDict.getDescription(477)),
				getByName(DDict.getDescription(478)),
				getByName(DDict.getDescription(98)),
				getByName(DDict.getDescription(331)),
				getByName(DDict.getDescription(337))
				};
	}

	/**
	 * Keys the element by its name. A second element with a name already present is logged and
	 * then replaces the first, so the last one registered wins. For example, setupDicom's generic
	 * element for entry 147 is replaced by PatientIdMismatchOverlay.
	 */
	static void register(OverlayDescriptor element) {
		if (elementsByName.containsKey(element.getName()))
			DebugUtilities.printDebug("Re-registering overlay element by name "+element.getName());
		elementsByName.put(element.getName(), element);
	}

	/**
	 * Returns the override label if there is one. Otherwise it splits the name into capitalised
	 * words joined by single spaces: "ViewOrientation" gives "View Orientation", and
	 * "IMSSourceTitle" gives "IMS Source Title", because "IMS" is kept as leading text. A name
	 * with no match, such as "KVP", is returned whole.
	 */
	public static String humanizeName(String elementName) {
		if (descriptionOverrides.containsKey(elementName))
			return (String)descriptionOverrides.get(elementName);

		Matcher m = CAMEL_WORD_PATTERN.matcher(elementName);

		// Start position used before any word has matched, so leading text before the first match
		// is kept as its own word, and a name with no match is kept whole.
		final int NO_END_YET = 0;

		int end = NO_END_YET;
		StringBuffer buffer = new StringBuffer();

		while (m.find()) {
			int begin = m.start();
			int newEnd = m.end();
			// Any text skipped between the previous match and this one, such as leading capitals
			// or digits, becomes a word of its own.
			if (begin > end) {
				buffer.append(elementName.substring(end, begin)).append(" ");
			}
			buffer.append(elementName.substring(begin, newEnd)).append(" ");
			end = newEnd;
		}

		// Text after the last match is appended without a trailing space, so "Series2" becomes
		// "Series 2".
		if (end < elementName.length())
			buffer.append(elementName.substring(end));

		// Trim removes the space left after a final matched word.
		return buffer.toString().trim();
	}

	/**
	 * Builds the HTML message for a series whose header value differs from its study's value. It
	 * compares the patient ID when patientIdMismatch is true and the accession number otherwise.
	 * For example, header ID "A1" against study ID "B2" gives "…Patient ID A1 is incorrect and
	 * does not match<br>the study patient ID of B2</html>".
	 */
	static String buildMismatchMessage(Series2 series, boolean patientIdMismatch) {
		StringBuffer mismatchMessage = new StringBuffer();
		mismatchMessage.append("<html>This series contains mismatched information.<br><br>");
		String formatString;
		if (patientIdMismatch) {
			mismatchMessage.append("Patient ID "+series.getSeriesHeader().getPatientId());
				formatString = "patient ID of " + series.getStudy().getPatient().getPatientId();
		} else {
			mismatchMessage.append("Accession number "+series.getSeriesHeader().getStudyAccessionNumber());
				formatString = "accession number of " + series.getStudy().getAccessionNumber();
		}
		mismatchMessage.append(" is incorrect and does not match<br>the study ")
		               .append(formatString+"</html>");
		return mismatchMessage.toString();		
	}

	/**
	 * Keys are DDict or private-element descriptions, which setupDicom also uses as element names,
	 * so humanizeName(name) finds these labels for the same elements.
	 */
	private static void enterDescriptionOverrides() {
		descriptionOverrides.put(DDict.getDescription(88), "Referring Physician's Name");
		descriptionOverrides.put(DDict.getDescription(464), "Number of Frames");
		descriptionOverrides.put(DDict.getDescription(206), "KVP");
		descriptionOverrides.put(DDict.getDescription(299), "X-Ray Tube Current");
		descriptionOverrides.put(DDict.getDescription(341), "Relative X-Ray Exposure");
		descriptionOverrides.put(DDict.getDescription(148), "Patient ID");
		descriptionOverrides.put(DDict.getDescription(154), "Other Patient IDs");
		descriptionOverrides.put(PrivateElement.IMS_INSTITUTION.getDescription(), "Institution Code");
		descriptionOverrides.put(DDict.getDescription(1278), "Date of Last Detector Calibration");
		descriptionOverrides.put(DDict.getDescription(1279), "Time of Last Detector Calibration");
	}

	private static void setupDicom() {
		// Creates one generic text element for each DDict entry, named by its description. The tag
		// passed in is looked up again from the entry's group and element.
		for (Enumeration ddict = DDict.ddictEntries(); ddict.hasMoreElements(); ) {
			DDictEntry entry = (DDictEntry) ddict.nextElement();
			// It must be registered with OverlayRegistry So do not save instance of OverlayTextElement
			new OverlayTextElement(entry.getDescription(), DDict.lookupDDict(entry.getGroup(),entry.getElement()));
		}
		// The two private elements get the negative tags -1 and -2. formatTag turns negative tags
		// into empty text.
		new OverlayTextElement(PrivateElement.IMS_SOURCE_AE_TITLE.getDescription(), -1);
		new OverlayTextElement(PrivateElement.IMS_INSTITUTION.getDescription(), -2);
		// These three run after the loop, so they replace the generic elements with the same
		// descriptions.
		new PatientIdMismatchOverlay(DDict.getDescription(147), DDict.lookupDDict(DDict.getGroup(147), DDict.getElement(147)));
		new PatientIdOverlay(DDict.getDescription(148), DDict.lookupDDict(DDict.getGroup(148), DDict.getElement(148)));
		new WarningOverlay(DDict.getDescription(77), DDict.lookupDDict(DDict.getGroup(77), DDict.getElement(77)));
	}

	/**
	 * True only when the element value read for tag 1279 on this image, cast to String, is not
	 * blank.
	 */
	static boolean hasDetectorCalibrationTime(ImageId imageId, SeriesHeader seriesHeader) {
		String detectorCalibrationTime = (String)seriesHeader.getElementValue(imageId, 1279);
		return (!StringCheck.isStringBlank(detectorCalibrationTime));
	}

	//convert the given DICOM tag into the ( group, element ) format
	public static String formatTag(int dcmTag) {
		// Negative tags, such as those given to the private elements, have no group and element to
		// show, so the result is empty.
		if(dcmTag < 0){
			return "";
		}

		int group = DDict.getGroup(dcmTag);
		int element = DDict.getElement(dcmTag);

		// Prints each part as lowercase hex padded to four digits. Group 8 and element 96 give
		// "(0008,0060)".
		final PrintfFormat f = new PrintfFormat("%4.4x");
		return "(" + f.sprintf(group) + "," + f.sprintf(element) + ")";
	}

	/**
	 * Returns null for a name that was never registered.
	 */
	public static OverlayDescriptor getByName(String name) {
		return (OverlayDescriptor)elementsByName.get(name);
	}

	/**
	 * Returns a copy of the current values in HashMap iteration order, not in the order of
	 * overlayElements. Later registrations do not change a list already returned.
	 */
	public static ImmutableCollection getAllElements() {
		return ImmutableList.copyOf(elementsByName.values());
	}
}
