/*
 * Stand-in for the 3D renderer's client library (not served, not rebuilt): the members the
 * viewer calls, enough for the viewer's code to run. No volume is rendered.
 */
package com.fovia.hdrcsrv;

/** A rendered image: its pixel type (257 8-bit grey, 514 16-bit grey, 1027 24-bit colour) and data. */
public class VOLVISIMAGE {
    public int Type;
    public int CompressionType;
    public int CompressionParam;
    public int Stage;
    public int Width;
    public int Height;
    public byte[] Data;

    public int getWidth() {
        return Width;
    }

    public int getHeight() {
        return Height;
    }
}
