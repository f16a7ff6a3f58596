/*
 * Stand-in for the 3D renderer's client library (not served, not rebuilt): the members the
 * viewer calls, enough for the viewer's code to run. No volume is rendered.
 */
package com.fovia.hdrcsrv;

/** A 4x4 transform kept as its three axis vectors and its offset. */
public class MATRIX44D {
    private VECTOR3D mX = new VECTOR3D(1, 0, 0);
    private VECTOR3D mY = new VECTOR3D(0, 1, 0);
    private VECTOR3D mZ = new VECTOR3D(0, 0, 1);
    private VECTOR3D mOffset = new VECTOR3D();

    public MATRIX44D() {
    }

    public MATRIX44D(MATRIX44D other) {
        mX = new VECTOR3D(other.mX);
        mY = new VECTOR3D(other.mY);
        mZ = new VECTOR3D(other.mZ);
        mOffset = new VECTOR3D(other.mOffset);
    }

    public VECTOR3D getXVector() {
        return new VECTOR3D(mX);
    }

    public VECTOR3D getYVector() {
        return new VECTOR3D(mY);
    }

    public VECTOR3D getZVector() {
        return new VECTOR3D(mZ);
    }

    public void setXVector(VECTOR3D v) {
        mX = new VECTOR3D(v);
    }

    public void setYVector(VECTOR3D v) {
        mY = new VECTOR3D(v);
    }

    public void setZVector(VECTOR3D v) {
        mZ = new VECTOR3D(v);
    }

    public void setOffsetVector(VECTOR3D v) {
        mOffset = new VECTOR3D(v);
    }

    boolean sameAs(MATRIX44D o) {
        return same(mX, o.mX) && same(mY, o.mY) && same(mZ, o.mZ) && same(mOffset, o.mOffset);
    }

    private static boolean same(VECTOR3D a, VECTOR3D b) {
        return a.x == b.x && a.y == b.y && a.z == b.z;
    }
}
