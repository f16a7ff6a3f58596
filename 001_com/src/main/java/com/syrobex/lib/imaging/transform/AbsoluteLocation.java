/*
 * Pairs a Coordinate4D with the FrameOfReference it is measured in. The coordinate is copied on
 * the way in and out, so it cannot be changed through an instance.
 */
package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.FrameOfReference;

/**
 * A point in world coordinates together with the frame of reference they are measured in.
 */
public class AbsoluteLocation {

    private final FrameOfReference mFrameOfReference;
    private final Coordinate4D mCoordinate;

    public AbsoluteLocation(FrameOfReference frameOfReference, Coordinate4D coordinate) {
        mFrameOfReference = frameOfReference;
        mCoordinate = new Coordinate4D(coordinate);
    }

    public FrameOfReference getFrameOfReference() {
        return mFrameOfReference;
    }

    public Coordinate4D getCoordinate4D() {
        return new Coordinate4D(mCoordinate);
    }

    public boolean equals(Object other) {
        if (!(other instanceof AbsoluteLocation)) {
            return false;
        }
        AbsoluteLocation location = (AbsoluteLocation) other;
        // Equal only if the coordinates match in all four values and the frames are both null or
        // equal.
        return mCoordinate.equals(location.mCoordinate) && (mFrameOfReference == null ? location.mFrameOfReference == null
                : mFrameOfReference.equals(location.mFrameOfReference));
    }

    public int hashCode() {
        // The frame is left out of the hash; this stays consistent with equals, because equal
        // locations always have equal coordinates.
        return mCoordinate.hashCode();
    }

    public String toString() {
        return mFrameOfReference + " " + mCoordinate;
    }
}
