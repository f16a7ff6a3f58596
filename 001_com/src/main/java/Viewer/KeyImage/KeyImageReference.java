package Viewer.KeyImage;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser;
import com.syrobex.lib.rendering.dicompr.DisplayParametersParsingResult;

import java.util.Date;
import java.util.List;

/**
 * A key image or presentation state object read back: which series and images it references, its
 * description, creation date and instance, and the display shutter and display parameters it
 * carries for one referenced image. The parsing is DicomPresentationStateParser's; this class
 * gives it the names the key image code uses.
 */
public class KeyImageReference extends DicomPresentationStateParser {

	/** DICOM Content Description (0070,0081). */
	private static final int CONTENT_DESCRIPTION = 1404;
	/** DICOM Content Label (0070,0080). */
	private static final int CONTENT_LABEL = 1403;

	private final DicomObject dicomObject;

	/**
	 * @param dicomObject the presentation state object
	 * @param isThirdParty whether the object may come from another vendor's software, which
	 * relaxes what the parser expects of it
	 */
	public KeyImageReference(DicomObject dicomObject, boolean isThirdParty) throws DicomException {
		super(dicomObject, isThirdParty);
		this.dicomObject = dicomObject;
	}

	public DicomObject getDicomObject() {
		return dicomObject;
	}

	/** The first referenced series' instance UID (key images reference one series). */
	public String getSeriesUid() {
		return getFirstReferencedSeriesInstanceUid();
	}

	/** The referenced series instance UIDs, in the order the object lists them. */
	public List getReferencedSeriesUids() {
		return getReferencedSeriesInstanceUids();
	}

	/** The ReferencedImageIdentifiers the object lists for one series. */
	public List getReferencedImages(String seriesInstanceUid) {
		return getReferencedImageIdentifiers(seriesInstanceUid);
	}

	/**
	 * The content description, or the content label when there is no description; null when the
	 * object has neither.
	 */
	public String getDescription() {
		String description = readString(CONTENT_DESCRIPTION);
		return description != null ? description : readString(CONTENT_LABEL);
	}

	/** The presentation creation date and time. */
	public Date getDate() {
		return getCreationDate();
	}

	public String getManufacturer() throws DicomException {
		return getManufacturerName();
	}

	/** The display shutter, with a presentation value of 0 when the object gives none; or null. */
	public DisplayShutter getShutter() {
		return getDisplayShutter();
	}

	/** The display parameters the object gives for the image described by the accessor. */
	public DisplayParametersParsingResult loadParameters(ImageDicomValueAccessor imageInfo) throws DicomException {
		return getDisplayParameters(imageInfo);
	}

	/** SOP instance UID and description, for messages. */
	public String describe() {
		String description = getDescription();
		return getSopInstanceUid() + (description != null ? " (" + description + ")" : "");
	}

	@Override
	public String toString() {
		return "KeyImageReference[" + describe() + "]";
	}

	private String readString(int key) {
		try {
			String value = dicomObject.getS(key);
			return value == null || value.trim().length() == 0 ? null : value.trim();
		} catch (DicomException e) {
			return null;
		}
	}
}
