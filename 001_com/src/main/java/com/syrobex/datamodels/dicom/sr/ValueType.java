/*
 * Lists the kinds of value a content item can hold, each with the exact string that ContentItem
 * writes as its value type during serialization.
 */
package com.syrobex.datamodels.dicom.sr;

public enum ValueType {
    TEXT("TEXT"),
    NUM("NUM"),
    CODE("CODE"),
    DATETIME("DATETIME"),
    DATE("DATE"),
    TIME("TIME"),
    UIDREF("UIDREF"),
    PNAME("PNAME"),
    COMPOSITE("COMPOSITE"),
    IMAGE("IMAGE"),
    WAVEFORM("WAVEFORM"),
    SCOORD("SCOORD"),
    TCOORD("TCOORD"),
    CONTAINER("CONTAINER");

    private final String mType;

    private ValueType(String type)
    {
        mType = type;
    }

    public String getType()
    {
        return mType;
    }
}
