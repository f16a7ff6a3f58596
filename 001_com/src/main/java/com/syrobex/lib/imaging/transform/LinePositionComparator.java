/*
 * Orders Coordinate4D points by their displacement along one ParametricLine, as computed by
 * computeDisplacement, so sorting follows the line's direction.
 */
package com.syrobex.lib.imaging.transform;

import java.util.Comparator;

/**
 * Orders points (Coordinate4D) by their displacement along a line.
 */
public class LinePositionComparator implements Comparator {

    private final ParametricLine mLine;

    public LinePositionComparator(ParametricLine line) {
        mLine = line;
    }

    /**
     * Double.compare puts NaN displacements after all numbers.
     */
    public int compare(Object first, Object second) {
        return Double.compare(mLine.computeDisplacement((Coordinate4D) first),
                mLine.computeDisplacement((Coordinate4D) second));
    }
}
