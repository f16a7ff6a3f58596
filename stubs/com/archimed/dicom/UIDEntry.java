// Stand-in for the com.archimed.dicom toolkit: one UID table entry (integer constant, UID, names).
package com.archimed.dicom;

public class UIDEntry {
    private int mConstant;
    private final String mValue;
    private final String mName;
    private final String mAbbreviation;
    private final int mType;

    public UIDEntry(int constant, String value, String name, String abbreviation, int type) {
        mConstant = constant;
        mValue = value;
        mName = name;
        mAbbreviation = abbreviation;
        mType = type;
    }

    public int getConstant() {
        return mConstant;
    }

    void setConstant(int constant) {
        mConstant = constant;
    }

    public String getValue() {
        return mValue;
    }

    public String getName() {
        return mName;
    }

    public String getShortName() {
        return mAbbreviation;
    }

    public int getType() {
        return mType;
    }

    public boolean equals(Object o) {
        return o instanceof UIDEntry && ((UIDEntry) o).mValue.equals(mValue);
    }

    public int hashCode() {
        return mValue.hashCode();
    }

    public String toString() {
        return mValue;
    }
}
