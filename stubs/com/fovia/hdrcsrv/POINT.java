/*
 * Stand-in for the 3D renderer's client library (not served, not rebuilt): the members the
 * viewer calls, enough for the viewer's code to run. No volume is rendered.
 */
package com.fovia.hdrcsrv;

public class POINT {
    public int x;
    public int y;

    public POINT(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
