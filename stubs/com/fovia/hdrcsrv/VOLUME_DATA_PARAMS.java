/*
 * Stand-in for the 3D renderer's client library (not served, not rebuilt): the members the
 * viewer calls, enough for the viewer's code to run. No volume is rendered.
 */
package com.fovia.hdrcsrv;

/** The geometry of a loaded volume. */
public class VOLUME_DATA_PARAMS {
    /** Sample counts along the volume's axes. */
    public static class DIMENSION {
        public int x;
        public int y;
        public int z;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getZ() {
            return z;
        }
    }

    public MATRIX44D Orientation = new MATRIX44D();
    public VECTOR3D Spacing = new VECTOR3D(1, 1, 1);
    public DIMENSION Dimension = new DIMENSION();

    public MATRIX44D getOrientation() {
        return Orientation;
    }

    public DIMENSION getDimention() {
        return Dimension;
    }
}
