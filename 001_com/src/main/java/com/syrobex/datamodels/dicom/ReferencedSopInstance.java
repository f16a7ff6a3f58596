/*
 * Holds a class and instance UID pair that compares by value, with nulls allowed in both fields,
 * and can write itself out as a DICOM item.
 */
package com.syrobex.datamodels.dicom;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

/**
 * A reference to a DICOM object by SOP class and SOP instance UID.
 */
public class ReferencedSopInstance {
    private final String mSopClassUid;
    private final String mSopInstanceUid;

    public ReferencedSopInstance(String sopClassUid, String sopInstanceUid) {
        mSopClassUid = sopClassUid;
        mSopInstanceUid = sopInstanceUid;
    }

    public String getSopClassUid() {
        return mSopClassUid;
    }

    public String getSopInstanceUid() {
        return mSopInstanceUid;
    }

    /**
     * @return an item holding the referenced SOP class UID (115) and SOP instance UID (116)
     */
    public DicomObject asDicomObject() throws DicomException {
        // A new item is built on each call, so changing it does not touch this reference or any
        // other item.
        DicomObject reference = new DicomObject();
        reference.set(115, mSopClassUid);
        reference.set(116, mSopInstanceUid);
        return reference;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ReferencedSopInstance)) {
            return false;
        }
        ReferencedSopInstance other = (ReferencedSopInstance) obj;
        return equal(mSopClassUid, other.mSopClassUid) && equal(mSopInstanceUid, other.mSopInstanceUid);
    }

    public int hashCode() {
        // Hashes the instance UID alone. Equal references share it, so this agrees with equals,
        // and the same instance under two class UIDs collides but stays unequal.
        return mSopInstanceUid == null ? 0 : mSopInstanceUid.hashCode();
    }

    public String toString() {
        return mSopInstanceUid + " (" + mSopClassUid + ")";
    }

    /**
     * Null equals only null; otherwise the first value's equals decides.
     */
    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
