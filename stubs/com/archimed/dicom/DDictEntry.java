// Stand-in for the com.archimed.dicom toolkit: one data dictionary entry (tag, type code, name, VM).
package com.archimed.dicom;

public class DDictEntry {
    private final int mGroup;
    private final int mElement;
    private final int mType;
    private final String mDescription;
    private final String mVM;

    public DDictEntry(int group, int element, int type, String description, String vm) {
        mGroup = group;
        mElement = element;
        mType = type;
        mDescription = description;
        mVM = vm;
    }

    public int getGroup() {
        return mGroup;
    }

    public int getElement() {
        return mElement;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getVM() {
        return mVM;
    }

    public String toString() {
        return String.format("(%04x,%04x) %s", mGroup, mElement, mDescription);
    }
}
