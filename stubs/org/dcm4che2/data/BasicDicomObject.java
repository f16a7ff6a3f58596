// Stand-in for dcm4che2 (not served by Maven Central): a data set held in memory.
package org.dcm4che2.data;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps one element per tag in a map ordered by unsigned tag, so a later put replaces an earlier
 * one. fileMetaInfoIterator covers only group 0002 and datasetIterator covers groups 0003 and up,
 * so elements of groups 0000 and 0001 appear only in iterator. putString encodes text as
 * ISO-8859-1 and pads odd lengths, so three bytes become four.
 */
public class BasicDicomObject implements DicomObject {

    /** The UID this stand-in writes as implementation class of the files it makes. */
    static final String IMPLEMENTATION_CLASS_UID = "1.2.40.0.13.1.1";

    /** Tags compare as unsigned numbers, so group FFFE sorts last. */
    private final Map<Integer, DicomElement> mElements = new TreeMap<Integer, DicomElement>(
            (a, b) -> Integer.compareUnsigned(a, b));

    @Override
    public DicomElement get(int tag) {
        return mElements.get(tag);
    }

    @Override
    public String getString(int tag) {
        DicomElement element = get(tag);
        return element == null ? null : element.getString(null, false);
    }

    @Override
    public double[] getDoubles(int tag) {
        DicomElement element = get(tag);
        return element == null ? null : element.getDoubles(false);
    }

    @Override
    public int[] getInts(int tag) {
        DicomElement element = get(tag);
        return element == null ? null : element.getInts(false);
    }

    @Override
    public DicomElement putBytes(int tag, VR vr, byte[] value) {
        return add(new DicomElement(tag, vr, false, value));
    }

    /** Text values of odd length get the padding of their VR. */
    @Override
    public DicomElement putString(int tag, VR vr, String value) {
        byte[] text = value.getBytes(StandardCharsets.ISO_8859_1);
        if (text.length % 2 != 0) {
            byte[] padded = new byte[text.length + 1];
            System.arraycopy(text, 0, padded, 0, text.length);
            padded[text.length] = (byte) vr.padding();
            text = padded;
        }
        return putBytes(tag, vr, text);
    }

    @Override
    public DicomElement add(DicomElement element) {
        mElements.put(element.tag(), element);
        return element;
    }

    @Override
    public DicomElement remove(int tag) {
        return mElements.remove(tag);
    }

    @Override
    public boolean contains(int tag) {
        return mElements.containsKey(tag);
    }

    @Override
    public boolean isEmpty() {
        return mElements.isEmpty();
    }

    @Override
    public int size() {
        return mElements.size();
    }

    @Override
    public void initFileMetaInformation(String sopClassUID, String sopInstanceUID, String transferSyntaxUID) {
        putBytes(Tag.FileMetaInformationVersion, VR.OB, new byte[] { 0, 1 });
        putString(Tag.MediaStorageSOPClassUID, VR.UI, sopClassUID);
        putString(Tag.MediaStorageSOPInstanceUID, VR.UI, sopInstanceUID);
        putString(Tag.TransferSyntaxUID, VR.UI, transferSyntaxUID);
        putString(Tag.ImplementationClassUID, VR.UI, IMPLEMENTATION_CLASS_UID);
    }

    @Override
    public Iterator<DicomElement> fileMetaInfoIterator() {
        return ((TreeMap<Integer, DicomElement>) mElements).subMap(0x00020000, 0x00030000).values().iterator();
    }

    @Override
    public Iterator<DicomElement> datasetIterator() {
        return ((TreeMap<Integer, DicomElement>) mElements).tailMap(0x00030000).values().iterator();
    }

    @Override
    public Iterator<DicomElement> iterator() {
        return mElements.values().iterator();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (DicomElement element : this) {
            text.append(element).append('\n');
        }
        return text.toString();
    }
}
