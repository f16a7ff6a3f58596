/*
 * Wraps an int series header index as an immutable, comparable and serializable key. Ordering,
 * equality and hash all use the index alone, so ids sort by position in the series header.
 */
package com.syrobex.lib.imaging;

import java.io.Serializable;

/**
 * Names one image of a series by its index in the series header.
 */
public final class ImageId implements Comparable, Serializable {

    private final int mSeriesHeaderIndex;

    public ImageId(int seriesHeaderIndex) {
        mSeriesHeaderIndex = seriesHeaderIndex;
    }

    public int getSeriesHeaderIndex() {
        return mSeriesHeaderIndex;
    }

    public int compareTo(Object other) {
        // Integer.compare avoids the overflow that subtracting two indexes could cause; a
        // non-ImageId argument throws ClassCastException.
        return Integer.compare(mSeriesHeaderIndex, ((ImageId) other).mSeriesHeaderIndex);
    }

    public boolean equals(Object other) {
        return other instanceof ImageId && ((ImageId) other).mSeriesHeaderIndex == mSeriesHeaderIndex;
    }

    public int hashCode() {
        return mSeriesHeaderIndex;
    }

    public String toString() {
        return "ImageId[" + mSeriesHeaderIndex + "]";
    }
}
