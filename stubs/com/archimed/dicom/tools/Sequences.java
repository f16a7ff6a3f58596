// Stand-in for the com.archimed.dicom toolkit: reads and writes values nested in sequences by
// path (sequence key, item index, ..., key[, value index]); set creates missing items.
package com.archimed.dicom.tools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

public class Sequences {
    private final DicomObject mDicomObject;

    public Sequences(DicomObject dicomObject) {
        mDicomObject = dicomObject;
    }

    public Object get(int... path) {
        return mDicomObject.get(path);
    }

    public String getS(int... path) throws DicomException {
        return mDicomObject.getS(path);
    }

    public int getI(int... path) throws DicomException {
        return mDicomObject.getI(path);
    }

    public int getSize(int... path) throws DicomException {
        return mDicomObject.getSize(path);
    }

    public void set(int sequence, int item, int key, Object value) throws DicomException {
        item(mDicomObject, sequence, item).set(key, value);
    }

    public void set(int sequence, int item, int key, Object value, int index) throws DicomException {
        item(mDicomObject, sequence, item).set(key, value, index);
    }

    public void set(int sequence, int item, int sequence2, int item2, int key, Object value) throws DicomException {
        item(item(mDicomObject, sequence, item), sequence2, item2).set(key, value);
    }

    public void set(int sequence, int item, int sequence2, int item2, int key, Object value, int index)
            throws DicomException {
        item(item(mDicomObject, sequence, item), sequence2, item2).set(key, value, index);
    }

    /** The item at the index, with empty items appended up to it when the sequence is shorter. */
    private static DicomObject item(DicomObject parent, int sequence, int index) throws DicomException {
        int size = Math.max(parent.getSize(sequence), 0);
        for (int i = size; i <= index; i++) {
            parent.set(sequence, new DicomObject(), i);
        }
        return (DicomObject) parent.get(sequence, index);
    }
}
