package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.util.Comparator;

public class DicomItem {
    private final DicomObject dicomObject;
    private final String identifier;
    private final long timestamp;

    public DicomItem(DicomObject dicomObject, String identifier, long timestamp) {
        this.dicomObject = dicomObject;
        this.identifier = identifier;
        this.timestamp = timestamp;
    }

    public DicomObject getDicomObject() {
        return dicomObject;
    }

    public String getIdentifier() {
        return identifier;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Return a value that can be used to break ties between two items that have the same
     * timestamp.
     * @return the value as a string
     */
    final String getTieBreakKey() {
        try {
            // If the value cannot be read, an empty string is returned so that comparison never
            // sees null.
            return dicomObject.getS(63);
        } catch (DicomException ignored) {
        }

        return "";
    }

    public static Comparator comparator() {
        return new DicomItemComparator();
    }

    /**
     * @return the label for this item, or an empty string if it cannot be read
     */
    public String getLabel() {
        try {
            // Reads the same attribute that MeasurementReportExporter uses as the second part of
            // the XML file name.
            return dicomObject.getS(426);
        }
        catch (DicomException ignored) {
        }
        return "";
    }
}
