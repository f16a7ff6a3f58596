/*
 * Maps a value to value * scale + offset and back again; both constructors leave the scale
 * nonzero, so inverseTransform never divides by zero.
 */
package com.syrobex.lib.imaging.transform;

/**
 * The transform value * scale + offset. The scale may not be zero, so that the transform can be
 * inverted.
 */
public class LinearTransform1D extends Transform1D {

    private final double mScale;
    private final double mOffset;

    /**
     * Example: scale 2 and offset -1 map 3 to 5, and inverseTransform maps 5 back to 3.
     */
    public LinearTransform1D(double scale, double offset) throws TransformException {
        if (scale == 0) {
            throw new TransformException("A linear transform with scale 0 cannot be inverted");
        }
        mScale = scale;
        mOffset = offset;
    }

    /**
     * The identity needs no zero check, so createIdentityTransform can skip the checked exception.
     */
    private LinearTransform1D() {
        mScale = 1.0;
        mOffset = 0.0;
    }

    public static LinearTransform1D createIdentityTransform() {
        return new LinearTransform1D();
    }

    public double getScale() {
        return mScale;
    }

    public double getOffset() {
        return mOffset;
    }

    public double transform(double value) {
        return value * mScale + mOffset;
    }

    public double inverseTransform(double value) {
        return (value - mOffset) / mScale;
    }

    /**
     * Scale and offset are compared with exact ==, so transforms that differ only by rounding are
     * unequal.
     */
    public boolean equals(Object other) {
        return other instanceof LinearTransform1D && ((LinearTransform1D) other).mScale == mScale
                && ((LinearTransform1D) other).mOffset == mOffset;
    }

    public int hashCode() {
        return Double.hashCode(mScale) * 31 + Double.hashCode(mOffset);
    }

    public String toString() {
        return "LinearTransform1D[scale=" + mScale + ", offset=" + mOffset + "]";
    }
}
