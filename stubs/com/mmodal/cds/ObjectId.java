/*
 * Stand-in for the speech recognition vendor's client library (not served): the identifier of an
 * object on the speech server, as the reporting code uses it.
 */
package com.mmodal.cds;

public final class ObjectId {
    private final String mValue;

    public ObjectId(String value) {
        mValue = value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ObjectId && mValue.equals(((ObjectId) obj).mValue);
    }

    @Override
    public int hashCode() {
        return mValue.hashCode();
    }

    @Override
    public String toString() {
        return mValue;
    }
}
