/*
 * Immutable key for one image or one frame, which the presentation state reader uses for the items
 * that apply to it. Equality covers all three fields, so a WILDCARD_FRAME key equals only another
 * wildcard key for the same instance and never a key for a specific frame. A lookup for frame 2
 * must therefore try the wildcard key separately.
 */
package com.syrobex.lib.rendering.dicompr;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

/**
 * Names one image, or one frame of it, by series and SOP instance UID; WILDCARD_FRAME stands for
 * every frame of the instance.
 */
public final class SeriesImageIdentifier {

    /**
     * Stands for every frame; toString leaves the frame out for this value.
     */
    public static final int WILDCARD_FRAME = -1;

    private final String mSeriesInstanceUid;
    private final String mSopInstanceUid;
    private final int mFrameNumber;

    public SeriesImageIdentifier(String seriesInstanceUid, String sopInstanceUid, int frameNumber) {
        mSeriesInstanceUid = seriesInstanceUid;
        mSopInstanceUid = sopInstanceUid;
        mFrameNumber = frameNumber;
    }

    /** The image the accessor reads: its series and SOP instance UIDs (426, 63) and frame. */
    public static SeriesImageIdentifier createFromDicomValueAccessor(ImageDicomValueAccessor accessor) {
        // Either UID comes through as null when the accessor lacks it, since null is passed as the
        // default.
        return new SeriesImageIdentifier(accessor.getElementValueString(426, null), accessor.getElementValueString(63, null),
                accessor.getFrameNumber());
    }

    public static SeriesImageIdentifier createWithWildcardFrameNumber(String seriesInstanceUid, String sopInstanceUid) {
        return new SeriesImageIdentifier(seriesInstanceUid, sopInstanceUid, WILDCARD_FRAME);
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
    public boolean equals(Object other) {
        if (!(other instanceof SeriesImageIdentifier)) {
            return false;
        }
        SeriesImageIdentifier identifier = (SeriesImageIdentifier) other;
        // Nulls compare equal to each other through equal(), so identifiers that lack the same
        // UIDs still match.
        return mFrameNumber == identifier.mFrameNumber && equal(mSeriesInstanceUid, identifier.mSeriesInstanceUid)
                && equal(mSopInstanceUid, identifier.mSopInstanceUid);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // A null UID is hashed as the text "null", which keeps hashCode consistent with equals.
        // For example, frame 0 and the wildcard -1 of one instance hash one apart.
        return (String.valueOf(mSeriesInstanceUid).hashCode() * 31 + String.valueOf(mSopInstanceUid).hashCode()) * 31
                + mFrameNumber;
    }

    @Override
    public String toString() {
        // Series "1.2", instance "3.4" and frame 0 give "1.2/3.4 frame 0", while the wildcard
        // gives "1.2/3.4".
        return mSeriesInstanceUid + "/" + mSopInstanceUid + (mFrameNumber == WILDCARD_FRAME ? "" : " frame " + mFrameNumber);
    }
}
