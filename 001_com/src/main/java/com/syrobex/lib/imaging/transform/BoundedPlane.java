package com.syrobex.lib.imaging.transform;

/**
 * The parallelogram origin + u * rowVector + v * columnVector, for u and v from 0 to 1.
 */
public class BoundedPlane {

    private final Coordinate4D mOrigin;
    private final Coordinate4D mRowVector;
    private final Coordinate4D mColumnVector;

    public BoundedPlane(Coordinate4D origin, Coordinate4D rowVector, Coordinate4D columnVector) {
        mOrigin = new Coordinate4D(origin);
        mRowVector = new Coordinate4D(rowVector);
        mColumnVector = new Coordinate4D(columnVector);
    }

    public Coordinate4D getOrigin() {
        return new Coordinate4D(mOrigin);
    }

    public Coordinate4D getRowVector() {
        return new Coordinate4D(mRowVector);
    }

    public Coordinate4D getColumnVector() {
        return new Coordinate4D(mColumnVector);
    }

    /** The unit normal, rowVector x columnVector. */
    public Coordinate4D getNormal() {
        return mRowVector.cross(mColumnVector).normalizeSpatialLength();
    }

    public Coordinate4D getMidpoint() {
        return mOrigin.plus(mRowVector.plus(mColumnVector).timesEquals(0.5));
    }

    /** Corner 0 is the origin, then the corners follow the edge: 1 at the row end, 2 opposite, 3 at the column end. */
    public Coordinate4D getCornerPoint(int index) {
        Coordinate4D corner = new Coordinate4D(mOrigin);
        if (index == 1 || index == 2) {
            corner.plusEquals(mRowVector);
        }
        if (index == 2 || index == 3) {
            corner.plusEquals(mColumnVector);
        }
        return corner;
    }

    /** The distance of the point from the (unbounded) plane. */
    public double getDistanceToPoint(Coordinate4D point) {
        return Math.abs(point.minus(mOrigin).spatialDotProduct(getNormal()));
    }

    /** The signed distance of the point from the plane, positive on the side the normal points to. */
    public double getParametricDistanceToPoint(Coordinate4D point) {
        return point.minus(mOrigin).spatialDotProduct(getNormal());
    }

    /** The point of the (unbounded) plane nearest to the given point. */
    public Coordinate4D projectToPlane(Coordinate4D point) {
        Coordinate4D normal = getNormal();
        return point.minus(normal.timesEquals(getParametricDistanceToPoint(point)));
    }

    /** The part of the vector that lies in the plane. */
    public Coordinate4D projectVectorToPlane(Coordinate4D vector) {
        Coordinate4D normal = getNormal();
        return vector.minus(normal.timesEquals(vector.spatialDotProduct(normal)));
    }

    /** Whether the normals are within the tolerance (a cosine) of perpendicular. */
    public boolean isOrthogonal(BoundedPlane other, double tolerance) {
        return Math.abs(getNormal().spatialDotProduct(other.getNormal())) <= tolerance;
    }

    /** The line where the two bounded planes meet, or null when they do not. */
    public BoundedLine intersect(BoundedPlane other) {
        return clipIntersection(other, true);
    }

    /** The line where the other plane, extended without bounds, crosses this bounded plane. */
    public BoundedLine extendedIntersect(BoundedPlane other) {
        return clipIntersection(other, false);
    }

    /**
     * The line that the other plane would draw across this one if it were extended to reach it;
     * used where the bounded planes do not meet.
     */
    public BoundedLine projectedIntersection(BoundedPlane other) {
        return extendedIntersect(other);
    }

    private BoundedLine clipIntersection(BoundedPlane other, boolean clipToOther) {
        Coordinate4D n1 = getNormal();
        Coordinate4D n2 = other.getNormal();
        Coordinate4D direction = n1.cross(n2);
        double det = direction.spatialLengthSquared();
        if (det < 1e-12) {
            return null;
        }
        // A point on both planes n1.x = h1 and n2.x = h2, with unit normals.
        double h1 = n1.spatialDotProduct(mOrigin);
        double h2 = n2.spatialDotProduct(other.mOrigin);
        double cos = n1.spatialDotProduct(n2);
        Coordinate4D point = n1.times((h1 - h2 * cos) / det).plusEquals(n2.times((h2 - h1 * cos) / det));
        double[] range = clipRange(point, direction, new double[] {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY});
        if (range != null && clipToOther) {
            range = other.clipRange(point, direction, range);
        }
        if (range == null) {
            return null;
        }
        return new BoundedLine(point.plus(direction.times(range[0])), point.plus(direction.times(range[1])));
    }

    /**
     * Narrows the parameter range of the in-plane line point + t * direction to the part inside
     * this parallelogram; null if none remains.
     */
    double[] clipRange(Coordinate4D point, Coordinate4D direction, double[] range) {
        double rr = mRowVector.spatialLengthSquared();
        double rc = mRowVector.spatialDotProduct(mColumnVector);
        double cc = mColumnVector.spatialLengthSquared();
        double det = rr * cc - rc * rc;
        Coordinate4D offset = point.minus(mOrigin);
        double[] start = planeCoordinates(offset, rr, rc, cc, det);
        double[] slope = planeCoordinates(direction, rr, rc, cc, det);
        double low = range[0];
        double high = range[1];
        for (int i = 0; i < 2; i++) {
            if (slope[i] == 0) {
                if (start[i] < 0 || start[i] > 1) {
                    return null;
                }
                continue;
            }
            double t0 = -start[i] / slope[i];
            double t1 = (1 - start[i]) / slope[i];
            low = Math.max(low, Math.min(t0, t1));
            high = Math.min(high, Math.max(t0, t1));
        }
        return low <= high ? new double[] {low, high} : null;
    }

    private double[] planeCoordinates(Coordinate4D vector, double rr, double rc, double cc, double det) {
        double br = vector.spatialDotProduct(mRowVector);
        double bc = vector.spatialDotProduct(mColumnVector);
        return new double[] {(br * cc - bc * rc) / det, (bc * rr - br * rc) / det};
    }
}
