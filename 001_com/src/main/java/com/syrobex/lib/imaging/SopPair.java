/*
 * Immutable value holding a SOP class UID and a SOP instance UID, with equality and hashing over
 * both strings so pairs can serve as map keys or set members; either UID may be null.
 */
package com.syrobex.lib.imaging;

public final class SopPair
{
    private final String mSopClassUid;
    private final String mSopInstanceUid;

    /**
     *
     * Convenience wrapper for a (SOP Class UID, SOP Instance UID) pair.
     *
     * @param sopClassUid SOP Class UID
     * @param sopInstanceUid SOP Instance UID
     */
    public SopPair(String sopClassUid, String sopInstanceUid)
    {
        mSopClassUid = sopClassUid;
        mSopInstanceUid = sopInstanceUid;
    }

    public String getSopClassUid()
    {
        return mSopClassUid;
    }

    public String getSopInstanceUid()
    {
        return mSopInstanceUid;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Null UIDs hash as 0, so a pair of two nulls hashes to 31 * 31 = 961.
        result = prime * result + ((mSopClassUid == null) ? 0 : mSopClassUid.hashCode());
        result = prime * result + ((mSopInstanceUid == null) ? 0 : mSopInstanceUid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SopPair other = (SopPair)obj;
        // Two null UIDs count as equal; a null and a non-null UID do not.
        if (mSopClassUid == null) {
            if (other.mSopClassUid != null) {
                return false;
            }
        } else if (!mSopClassUid.equals(other.mSopClassUid)) {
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
