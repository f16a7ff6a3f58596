/*
 * Immutable key pairing a SOP instance UID with an overlay number, with value-based equals and
 * hashCode so that equal pairs match in hash-based collections; a null UID is allowed and equals
 * only another null UID.
 */
package com.syrobex.lib.j2cprotocol;

public class BozFileId {

    private final String mSopInstanceUid;
    private final int mOverlayNumber;

    public BozFileId(String sopInstanceUid, int overlayNumber) {
        mSopInstanceUid = sopInstanceUid;
        mOverlayNumber = overlayNumber;
    }

    public String getSopInstanceUid() {
        return mSopInstanceUid;
    }

    public int getOverlayNumber() {
        return mOverlayNumber;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The overlay number is mixed in first, then the UID hash, with null counting as 0; for
        // example, overlay 2 and a null UID give 31 * (31 + 2) = 1023.
        result = prime * result + mOverlayNumber;
        result = prime * result + ((mSopInstanceUid == null) ? 0 : mSopInstanceUid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        BozFileId other = (BozFileId) obj;
        if (mOverlayNumber != other.mOverlayNumber) {
            return false;
        }
        if (mSopInstanceUid == null) {
            if (other.mSopInstanceUid != null) {
                return false;
            }
        } else if (!mSopInstanceUid.equals(other.mSopInstanceUid)) {
            return false;
        }
        return true;
    }
}
