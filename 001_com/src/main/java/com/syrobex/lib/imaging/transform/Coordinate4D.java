package com.syrobex.lib.imaging.transform;

import java.io.Serializable;
import java.util.Vector;

/**
 * A point or vector with three spatial components (x, y, z) and a fourth, temporal one. The
 * "spatial" operations use x, y and z only. Methods named ...Equals change this coordinate and
 * return it; the others return a new coordinate.
 */
public class Coordinate4D implements Serializable {

    public static final Coordinate4D ZERO_COORD = new Coordinate4D(0, 0, 0);
    public static final Coordinate4D X_VECTOR = new Coordinate4D(1, 0, 0);
    public static final Coordinate4D Y_VECTOR = new Coordinate4D(0, 1, 0);
    public static final Coordinate4D Z_VECTOR = new Coordinate4D(0, 0, 1);

    private final double[] mValues = new double[4];

    public Coordinate4D() {
    }

    public Coordinate4D(double x, double y, double z) {
        mValues[0] = x;
        mValues[1] = y;
        mValues[2] = z;
    }

    public Coordinate4D(double[] values) {
        System.arraycopy(values, 0, mValues, 0, Math.min(values.length, 4));
    }

    public Coordinate4D(Coordinate4D other) {
        set(other);
    }

    public double getX() {
        return mValues[0];
    }

    public double getY() {
        return mValues[1];
    }

    public double getZ() {
        return mValues[2];
    }

    public double get(int index) {
        return mValues[index];
    }

    public void set(int index, double value) {
        mValues[index] = value;
    }

    public Coordinate4D set(Coordinate4D other) {
        System.arraycopy(other.mValues, 0, mValues, 0, 4);
        return this;
    }

    public Coordinate4D plus(Coordinate4D other) {
        return new Coordinate4D(this).plusEquals(other);
    }

    public Coordinate4D add(Coordinate4D other) {
        return plus(other);
    }

    public Coordinate4D minus(Coordinate4D other) {
        return new Coordinate4D(this).minusEquals(other);
    }

    public Coordinate4D subtract(Coordinate4D other) {
        return minus(other);
    }

    public Coordinate4D times(double factor) {
        return new Coordinate4D(this).timesEquals(factor);
    }

    public Coordinate4D multiply(double factor) {
        return times(factor);
    }

    public Coordinate4D plusEquals(Coordinate4D other) {
        for (int i = 0; i < 4; i++) {
            mValues[i] += other.mValues[i];
        }
        return this;
    }

    public Coordinate4D minusEquals(Coordinate4D other) {
        for (int i = 0; i < 4; i++) {
            mValues[i] -= other.mValues[i];
        }
        return this;
    }

    public Coordinate4D timesEquals(double factor) {
        for (int i = 0; i < 4; i++) {
            mValues[i] *= factor;
        }
        return this;
    }

    /** The spatial cross product, this x other. */
    public Coordinate4D cross(Coordinate4D other) {
        return new Coordinate4D(getY() * other.getZ() - getZ() * other.getY(),
                getZ() * other.getX() - getX() * other.getZ(),
                getX() * other.getY() - getY() * other.getX());
    }

    public double spatialDotProduct(Coordinate4D other) {
        return getX() * other.getX() + getY() * other.getY() + getZ() * other.getZ();
    }

    public double spatialLengthSquared() {
        return spatialDotProduct(this);
    }

    public double spatialLength() {
        return Math.sqrt(spatialLengthSquared());
    }

    public double spatialDistanceFrom(Coordinate4D other) {
        return minus(other).spatialLength();
    }

    /** Scales x, y and z to unit length (a zero vector stays zero) and returns this. */
    public Coordinate4D normalizeSpatialLength() {
        double length = spatialLength();
        if (length != 0) {
            for (int i = 0; i < 3; i++) {
                mValues[i] /= length;
            }
        }
        return this;
    }

    public double cosineAngle(Coordinate4D other) {
        return spatialDotProduct(other) / (spatialLength() * other.spatialLength());
    }

    public double sineAngle(Coordinate4D other) {
        return cross(other).spatialLength() / (spatialLength() * other.spatialLength());
    }

    /** Whether the angle between the two vectors is within the tolerance (a cosine) of 90 degrees. */
    public boolean isPerpendicularTo(Coordinate4D other, double tolerance) {
        return Math.abs(cosineAngle(other)) <= tolerance;
    }

    public boolean isNear(Coordinate4D other, double tolerance) {
        return spatialDistanceFrom(other) <= tolerance;
    }

    /** Whether the spatial parts are within the first tolerance and the times within the second. */
    public boolean isNear(Coordinate4D other, double spatialTolerance, double timeTolerance) {
        return isNear(other, spatialTolerance) && Math.abs(mValues[3] - other.mValues[3]) <= timeTolerance;
    }

    /** Whether the vectors lie within the angle (radians) of one line, either way along it. */
    public boolean isParallelTo(Coordinate4D other, double angleTolerance) {
        return Math.abs(sineAngle(other)) <= Math.sin(angleTolerance);
    }

    /** The index (0 to 2) of the spatial component of largest magnitude. */
    public int getMajorSpatialIndex() {
        int major = 0;
        for (int i = 1; i < 3; i++) {
            if (Math.abs(mValues[i]) > Math.abs(mValues[major])) {
                major = i;
            }
        }
        return major;
    }

    public Vector getSpatialVector() {
        Vector result = new Vector(3);
        for (int i = 0; i < 3; i++) {
            result.add(Double.valueOf(mValues[i]));
        }
        return result;
    }

    /** Rotates the vector by angle (radians) about the axis, by Rodrigues' formula. */
    public static Coordinate4D rotateVector(Coordinate4D vector, Coordinate4D axis, double angle) {
        Coordinate4D k = new Coordinate4D(axis).normalizeSpatialLength();
        double cos = Math.cos(angle);
        Coordinate4D result = new Coordinate4D(vector.getX(), vector.getY(), vector.getZ()).timesEquals(cos);
        result.plusEquals(k.cross(vector).timesEquals(Math.sin(angle)));
        result.plusEquals(k.times(k.spatialDotProduct(vector) * (1 - cos)));
        return result;
    }

    /** Rotates the point by angle (radians) about the axis through the pivot. */
    public static Coordinate4D rotatePoint(Coordinate4D point, Coordinate4D axis, Coordinate4D pivot, double angle) {
        return rotateVector(point.minus(pivot), axis, angle).plusEquals(new Coordinate4D(pivot.getX(), pivot.getY(), pivot.getZ()));
    }

    public boolean equals(Object other) {
        return other instanceof Coordinate4D && java.util.Arrays.equals(mValues, ((Coordinate4D) other).mValues);
    }

    public int hashCode() {
        return java.util.Arrays.hashCode(mValues);
    }

    public String toString() {
        return "(" + getX() + ", " + getY() + ", " + getZ() + ", " + mValues[3] + ")";
    }
}
