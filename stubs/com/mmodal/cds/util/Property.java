/*
 * Stand-in for the speech recognition vendor's client library (not served): a named value, such as
 * an author's setting.
 */
package com.mmodal.cds.util;

public class Property {
    private final String mName;
    private final Object mValue;

    public Property(String name, Object value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public Object getValue() {
        return mValue;
    }
}
