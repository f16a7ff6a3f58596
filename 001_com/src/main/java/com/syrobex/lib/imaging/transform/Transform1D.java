package com.syrobex.lib.imaging.transform;

/**
 * Maps one value to another, for example stored pixel values to modality values.
 */
public abstract class Transform1D {

    public abstract double transform(double value);

    public abstract double inverseTransform(double value);

    public static Transform1D createIdentityTransform1D() {
        return LinearTransform1D.createIdentityTransform();
    }
}
