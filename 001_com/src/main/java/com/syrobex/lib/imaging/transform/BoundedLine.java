package com.syrobex.lib.imaging.transform;

/**
 * The segment from start to end; its parameter t runs from 0 at the start to 1 at the end.
 */
public class BoundedLine {

    private final Coordinate4D mStart;
    private final Coordinate4D mEnd;

    public BoundedLine(Coordinate4D start, Coordinate4D end) {
        mStart = new Coordinate4D(start);
        mEnd = new Coordinate4D(end);
    }

    public Coordinate4D getStart() {
        return new Coordinate4D(mStart);
    }

    public Coordinate4D getEnd() {
        return new Coordinate4D(mEnd);
    }

    public Coordinate4D getVector() {
        return mEnd.minus(mStart);
    }

    public Coordinate4D getCentre() {
        return mStart.plus(mEnd).timesEquals(0.5);
    }

    public Coordinate4D computeLocation(double t) {
        return mStart.plus(getVector().timesEquals(t));
    }

    /** The parameter of the point of the (extended) line nearest the given point. */
    public double computeDisplacement(Coordinate4D point) {
        Coordinate4D vector = getVector();
        return point.minus(mStart).spatialDotProduct(vector) / vector.spatialLengthSquared();
    }

    public Coordinate4D projectPoint(Coordinate4D point) {
        return computeLocation(computeDisplacement(point));
    }

    /** Whether the point lies within the tolerance of the segment. */
    public boolean containsPoint(Coordinate4D point, double tolerance) {
        double t = Math.max(0, Math.min(1, computeDisplacement(point)));
        return computeLocation(t).spatialDistanceFrom(point) <= tolerance;
    }

    /**
     * The multiple s of the vector at which the line start + s * vector crosses (or passes
     * nearest) this line, or null when the two are parallel.
     */
    public Double findLineIntersection(Coordinate4D start, Coordinate4D vector) {
        Coordinate4D own = getVector();
        Coordinate4D normal = vector.cross(own);
        double denominator = normal.spatialLengthSquared();
        if (denominator == 0) {
            return null;
        }
        return Double.valueOf(mStart.minus(start).cross(own).spatialDotProduct(normal) / denominator);
    }

    public boolean isNear(BoundedLine other, double tolerance) {
        return other != null && mStart.isNear(other.mStart, tolerance) && mEnd.isNear(other.mEnd, tolerance);
    }

    public String toString() {
        return "BoundedLine[" + mStart + " - " + mEnd + "]";
    }
}
