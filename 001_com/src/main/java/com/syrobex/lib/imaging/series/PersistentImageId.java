/*
 * Immutable key for one frame: series UID, SOP instance UID and frame number, compared by value.
 * NOT_USED is a shared instance built from fixed strings.
 */
package com.syrobex.lib.imaging.series;

import com.google.common.base.Preconditions;

public class PersistentImageId {

    public static final PersistentImageId NOT_USED = new PersistentImageId("NOT_USED", "NOT_USED", 0);
    public static final int NO_DATASET_INDEX = -1;

    private final String mSeriesInstanceUid;
    private final String mSopInstanceUid;
    private final int mFrameNumber;

    /**
     * Guava Preconditions reject a negative frame with IllegalArgumentException and a null UID
     * with NullPointerException. Because of this, equals and hashCode can call methods on the UIDs
     * without null checks.
     */
    public PersistentImageId(String seriesInstanceUid, String sopInstanceUid, int frameNumber) {
        Preconditions.checkArgument(frameNumber >= 0);
        mSeriesInstanceUid = Preconditions.checkNotNull(seriesInstanceUid);
        mSopInstanceUid = Preconditions.checkNotNull(sopInstanceUid);
        mFrameNumber = frameNumber;
    }

    public String getSeriesInstanceUid() {
        return mSeriesInstanceUid;
    }

    public String getSopInstanceUid() {
        return mSopInstanceUid;
    }

    public int getFrameNumber() {
        return mFrameNumber;
    }

    @Override
    public String toString() {
        return "PersistentImageId [mSeriesInstanceUid=" + mSeriesInstanceUid + ", mSopInstanceUid=" + mSopInstanceUid
                + ", mFrameNumber=" + mFrameNumber + "]";
    }

    /**
     * Uses the same three fields as equals, so equal ids hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mFrameNumber;
        result = prime * result + mSeriesInstanceUid.hashCode();
        result = prime * result + mSopInstanceUid.hashCode();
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
        // Compares runtime classes, so an instance of a subclass never equals a plain
        // PersistentImageId.
        if (getClass() != obj.getClass()) {

            return false;
        }
        PersistentImageId other = (PersistentImageId) obj;
        if (mFrameNumber != other.mFrameNumber) {

            return false;
        }
        if (!mSeriesInstanceUid.equals(other.mSeriesInstanceUid)) {

            return false;
        }
        if (!mSopInstanceUid.equals(other.mSopInstanceUid)) {

            return false;
        }
        return true;
    }
}
