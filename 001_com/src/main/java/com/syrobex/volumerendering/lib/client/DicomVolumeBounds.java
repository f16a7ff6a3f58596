/*
 * Stores the first and last slice positions of a volume as given. Each getter returns a new
 * Coordinate4D built from the stored one on every call.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.imaging.transform.Coordinate4D;

public class DicomVolumeBounds {

    private final Coordinate4D mFirstSlicePosition;
    private final Coordinate4D mLastSlicePosition;

    public DicomVolumeBounds(Coordinate4D firstSlice, Coordinate4D lastSlice) {
        this.mFirstSlicePosition = firstSlice;
        this.mLastSlicePosition = lastSlice;
    }

    public Coordinate4D getFirstSlicePosition() {
        return new Coordinate4D(mFirstSlicePosition);
    }

    public Coordinate4D getLastSlicePosition() {
        return new Coordinate4D(mLastSlicePosition);
    }
}
