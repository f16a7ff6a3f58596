/*
 * Stand-in for the 3D renderer's client library (not served, not rebuilt): the members the
 * viewer calls, enough for the viewer's code to run. No volume is rendered.
 */
package com.fovia.hdrcsrv;

public class VECTOR3D {
    public double x;
    public double y;
    public double z;

    public VECTOR3D() {
    }

    public VECTOR3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public VECTOR3D(VECTOR3D other) {
        this(other.x, other.y, other.z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public VECTOR3D add(VECTOR3D other) {
        return new VECTOR3D(x + other.x, y + other.y, z + other.z);
    }

    public VECTOR3D sub(VECTOR3D other) {
        return new VECTOR3D(x - other.x, y - other.y, z - other.z);
    }

    public VECTOR3D scale(double factor) {
        return new VECTOR3D(x * factor, y * factor, z * factor);
    }

    /** Makes this vector unit length in place; a zero vector stays zero. */
    public void normalize() {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length != 0) {
            x /= length;
            y /= length;
            z /= length;
        }
    }
}
