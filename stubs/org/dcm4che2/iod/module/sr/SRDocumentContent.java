// Stand-in for dcm4che2 (not served by Maven Central): one content item of a structured report,
// read from its item, with the content items it holds.
package org.dcm4che2.iod.module.sr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.iod.module.macro.Code;
import org.dcm4che2.iod.module.macro.SOPInstanceReference;

public class SRDocumentContent {

    private static final int CONTENT_SEQUENCE = 0x0040A730;

    private final DicomObject mItem;

    public SRDocumentContent(DicomObject item) {
        mItem = item;
    }

    public DicomObject getDicomObject() {
        return mItem;
    }

    /** TEXT, NUM, CONTAINER, ...; null for a reference to another content item. */
    public String getValueType() {
        return mItem.getString(0x0040A040);
    }

    public String getRelationshipType() {
        return mItem.getString(0x0040A010);
    }

    public Code getConceptNameCode() {
        return code(mItem, 0x0040A043);
    }

    public Code getConceptCode() {
        return code(mItem, 0x0040A168);
    }

    public String getTextValue() {
        return mItem.getString(0x0040A160);
    }

    public Date getDate() {
        return parse(mItem.getString(0x0040A121), "yyyyMMdd");
    }

    public Date getTime() {
        String time = mItem.getString(0x0040A122);
        // Only the first six characters are parsed, so for 123045.123 the pattern HHmmss reads
        // 12:30:45 and the .123 is dropped, unlike dcm4che2, whose TM parsing keeps the fraction
        // as milliseconds; a shorter value such as 1230 is parsed with a pattern cut to the same
        // length, HHmm.
        return time == null ? null : parse(time.length() > 6 ? time.substring(0, 6) : time, "HHmmss".substring(0, Math.min(6, time.length())));
    }

    public MeasuredValue getMeasuredValue() {
        DicomElement sequence = mItem.get(0x0040A300);
        return sequence == null || sequence.countItems() == 0 ? null : new MeasuredValue(sequence.getDicomObject());
    }

    public SOPInstanceReference getReferencedSOPInstance() {
        DicomElement sequence = mItem.get(0x00081199);
        return sequence == null || sequence.countItems() == 0 ? null : new SOPInstanceReference(sequence.getDicomObject());
    }

    /** The position of the referenced content item, one number per level. */
    public int[] getReferencedContentItemIdentifier() {
        DicomElement element = mItem.get(0x0040DB73);
        if (element == null) {
            return null;
        }
        byte[] bytes = element.getBytes();
        int[] identifier = new int[bytes.length / 4];
        for (int i = 0; i < identifier.length; i++) {
            int offset = i * 4;
            identifier[i] = element.bigEndian()
                    ? (bytes[offset] & 0xFF) << 24 | (bytes[offset + 1] & 0xFF) << 16 | (bytes[offset + 2] & 0xFF) << 8 | (bytes[offset + 3] & 0xFF)
                    : (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8 | (bytes[offset + 2] & 0xFF) << 16 | (bytes[offset + 3] & 0xFF) << 24;
        }
        return identifier;
    }

    /** The content items held by this one, or null when it holds none. */
    public SRDocumentContent[] getContent() {
        DicomElement sequence = mItem.get(CONTENT_SEQUENCE);
        if (sequence == null) {
            return null;
        }
        SRDocumentContent[] content = new SRDocumentContent[sequence.countItems()];
        for (int i = 0; i < content.length; i++) {
            content[i] = new SRDocumentContent(sequence.getDicomObject(i));
        }
        return content;
    }

    static Code code(DicomObject item, int sequenceTag) {
        DicomElement sequence = item.get(sequenceTag);
        return sequence == null || sequence.countItems() == 0 ? null : new Code(sequence.getDicomObject());
    }

    private static Date parse(String text, String pattern) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Invalid value '" + text + "'", e);
        }
    }
}
