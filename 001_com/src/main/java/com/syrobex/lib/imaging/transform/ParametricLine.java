package com.syrobex.lib.imaging.transform;

/**
 * The infinite line origin + t * direction.
 */
public class ParametricLine {

    private final Coordinate4D mOrigin;
    private final Coordinate4D mDirection;

    public ParametricLine(Coordinate4D origin, Coordinate4D direction) {
        mOrigin = new Coordinate4D(origin);
        mDirection = new Coordinate4D(direction);
    }

    public Coordinate4D getOrigin() {
        return new Coordinate4D(mOrigin);
    }

    public Coordinate4D getDirection() {
        return new Coordinate4D(mDirection);
    }

    public Coordinate4D computeLocation(double t) {
        return mOrigin.plus(mDirection.times(t));
    }

    /** The parameter t of the point on the line nearest the given point. */
    public double computeDisplacement(Coordinate4D point) {
        return point.minus(mOrigin).spatialDotProduct(mDirection) / mDirection.spatialLengthSquared();
    }

    public ParametricLine getReverseLine() {
        return new ParametricLine(mOrigin, mDirection.times(-1));
    }
}
