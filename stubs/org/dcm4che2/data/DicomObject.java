// Stand-in for dcm4che2 (not served by Maven Central): a data set, its attributes in tag order.
package org.dcm4che2.data;

import java.util.Iterator;

public interface DicomObject extends Iterable<DicomElement> {

    DicomElement get(int tag);

    /** The text of the attribute, or null when it is absent. */
    String getString(int tag);

    /** The numbers of the attribute, or null when it is absent. */
    double[] getDoubles(int tag);

    /** The integers of the attribute, or null when it is absent. */
    int[] getInts(int tag);

    DicomElement putBytes(int tag, VR vr, byte[] value);

    DicomElement putString(int tag, VR vr, String value);

    DicomElement add(DicomElement element);

    DicomElement remove(int tag);

    boolean contains(int tag);

    boolean isEmpty();

    int size();

    /** Sets the file meta information (group 0002) of a file holding this instance. */
    void initFileMetaInformation(String sopClassUID, String sopInstanceUID, String transferSyntaxUID);

    /** The attributes of group 0002. */
    Iterator<DicomElement> fileMetaInfoIterator();

    /** The attributes after group 0002. */
    Iterator<DicomElement> datasetIterator();
}
