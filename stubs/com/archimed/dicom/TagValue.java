// Stand-in for the com.archimed.dicom toolkit: one element of a DicomObject (tag, type code and
// its values; sequence items are DicomObjects, binary values byte arrays).
package com.archimed.dicom;

import java.util.ArrayList;
import java.util.List;

public class TagValue {
    private final int mGroup;
    private final int mElement;
    private int mType;
    private final List<Object> mValues = new ArrayList<Object>();
    /** Encapsulated pixel data: the single value holds the raw item stream, written undefined. */
    private boolean mEncapsulated;

    TagValue(int group, int element, int type) {
        mGroup = group;
        mElement = element;
        mType = type;
    }

    public int getGroup() {
        return mGroup;
    }

    public int getElement() {
        return mElement;
    }

    public int getTag() {
        return DDict.tagOf(mGroup, mElement);
    }

    /** The dictionary key of this element, or the unknown key for tags that are in no entry. */
    public int getKey() {
        return DDict.lookupDDict(mGroup, mElement);
    }

    public int getType() {
        return mType;
    }

    void setType(int type) {
        mType = type;
    }

    public int size() {
        return mValues.size();
    }

    /** The value at the index, or null when the element has fewer values. */
    public Object getValue(int index) throws DicomException {
        return valueAt(index);
    }

    public Object getValue() {
        return valueAt(0);
    }

    Object valueAt(int index) {
        return index >= 0 && index < mValues.size() ? mValues.get(index) : null;
    }

    List<Object> values() {
        return mValues;
    }

    boolean isEncapsulated() {
        return mEncapsulated;
    }

    void setEncapsulated(boolean encapsulated) {
        mEncapsulated = encapsulated;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(String.format("(%04x,%04x) %s %s", mGroup, mElement,
            DDict.getVRName(mType), DDict.getDescription(getKey())));
        for (int i = 0; i < mValues.size(); i++) {
            Object v = mValues.get(i);
            sb.append(i == 0 ? " [" : "\\");
            sb.append(v instanceof byte[] ? "<" + ((byte[]) v).length + " bytes>"
                : v instanceof DicomObject ? "<item>" : String.valueOf(v));
        }
        return sb.append(mValues.isEmpty() ? "" : "]").toString();
    }
}
