/*
 * Classifies series by type. Presentation-state series (modality PR) that have no manufacturer
 * detail are handled here, and every other series goes to the default generator. For those PR
 * series, a blank instance UID, or one outside the fixed UID root, means a third-party
 * presentation state. Otherwise the description decides between an IMS presentation state and an
 * IMS key image. The static helpers read the detail keys the default generator asks for, plus the
 * instance UID key, from a DICOM value accessor. They then build a SeriesDetails map from those
 * values and classify it.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.archimed.dicom.Person;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.dicom.CorruptedSeriesDetailMap;
import com.syrobex.datamodels.dicom.DefaultSeriesTypeGenerator;
import com.syrobex.datamodels.dicom.SeriesDetailKey;
import com.syrobex.datamodels.dicom.SeriesDetails;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Map;

/**
 * Series type generator that tells IMS presentation states and key images
 * apart from third party presentation states.
 */
public class SeriesTypeFallback extends DefaultSeriesTypeGenerator {
    /**
     * Element number 97 is the same one SeriesRecordHeader answers with the "SerDes"
     * attribute, and 426 is the one it answers with "SerInsUID".
     */
    public static final String seriesDescriptionKey = SeriesDetailKey.createFromJdtDname(97);
    public static final String seriesInstanceUidKey = SeriesDetailKey.createFromJdtDname(426);

    @Override
    public SeriesType getSeriesType(SeriesDetails seriesDetails) {
        String modality = seriesDetails.getDetails().get(DefaultSeriesTypeGenerator.MODALITY_KEY);
        String manufacturer = seriesDetails.getDetails().get(DefaultSeriesTypeGenerator.MANUFACTURER_KEY);
        // A missing manufacturer key gives null here; a PR series that does name a manufacturer
        // takes the default path.
        if ("PR".equals(modality) && manufacturer == null) {
            String seriesDescription = seriesDetails.getDetails().get(seriesDescriptionKey);
            String seriesInstanceUid = seriesDetails.getDetails().get(seriesInstanceUidKey);
            return resolveImsSeriesType(seriesDescription, seriesInstanceUid);
        } else {
            return super.getSeriesType(seriesDetails);
        }
    }

    private static SeriesType resolveImsSeriesType(String seriesDescription, String seriesInstanceUid) {
        // A blank UID, or one without the fixed root prefix, is treated as a third-party
        // presentation state before the description is looked at.
        if (StringCheck.isStringBlank(seriesInstanceUid) || !seriesInstanceUid.startsWith("1.2.840.114202")) {
            return SeriesType.THIRD_PARTY_PRESENTATION_STATE;
        } else if (isImsPresentationState("PR", seriesDescription)) {
            return SeriesType.IMS_PRESENTATION_STATE;
        } else {
            // A PR series under the IMS UID root whose description does not match is classed as a
            // key image.
            return SeriesType.IMS_KEY_IMAGE;
        }
    }
    public static boolean isImsPresentationState(String modality, String seriesDescription) {
        // Any modality other than PR, or a blank description, yields false.
        if (Modality.PR != Modality.getInstance(modality) 
                || StringCheck.isStringBlank(seriesDescription)) {
            return false;
        } else if (seriesDescription.equalsIgnoreCase("IMS PRESENTATION STATE")) {
            return true;
        } else if (seriesDescription.toUpperCase().startsWith("IMS PRESENTATION:")) {
            return true;
        }
        return false;
    }
    public static SeriesType getSeriesTypeFromHeader(SeriesHeader header) {
        // Reads the header values through the accessor of the first image, ImageId(0).
        return getSeriesTypeFromAccessor(header.getValueAccessor(new ImageId(0)));
    }

    public static SeriesType getSeriesTypeFromAccessor(DicomValueAccessor accessor) {
        SeriesTypeFallback seriesTypeGenerator = new SeriesTypeFallback();
        return seriesTypeGenerator.getSeriesType(readSeriesDetails(accessor));
    }

    private static SeriesDetails readSeriesDetails(DicomValueAccessor accessor) {
        // Element 81 is read as a string, defaulting to "", and chooses which detail keys the
        // default generator asks for.
        String modality = accessor.getElementValueString(81, "");

        // Adds the instance UID key because resolveImsSeriesType needs it; if the default list
        // already holds it, the map entry is simply written twice.
        ImmutableList<String> seriesDetailKeys = ImmutableList.<String>builder()
            .addAll(new DefaultSeriesTypeGenerator().getSeriesDetailKeys(modality))
            .add(seriesInstanceUidKey)
            .build();

        Map<String, String> details = Maps.newHashMap();
        for (String seriesDetailKey : seriesDetailKeys) {
            // Converts each key back to its element number to read the value.
            Object detailValue = accessor.getElementValue(SeriesDetailKey.getJdtDname(seriesDetailKey));
            // Absent elements are left out of the map, so later lookups for them return null.
            if (detailValue == null) {
                continue;
            }
            String stringValue;
            if (detailValue instanceof Person) {
                // Person values are stored in their DICOM string form; all other values use
                // toString.
                stringValue = ((Person) detailValue).toDICOMString();
            } else {
                stringValue = detailValue.toString();
            }
            details.put(seriesDetailKey, stringValue);
        }
        try {
            return SeriesDetails.create(details);
        } catch (CorruptedSeriesDetailMap ex) {
            DebugUtilities.printException("Could not create SeriesDetails map", ex);
            return SeriesDetails.NON_EXISTENT;
        }
    }
}
