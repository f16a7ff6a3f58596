/*
 * Stand-in for the 3D renderer's client library (not served, not rebuilt): the members the
 * viewer calls, enough for the viewer's code to run. No volume is rendered.
 */
package com.fovia.hdrcsrv;

/** Where a ray shot into the volume stopped, in scene coordinates. */
public class RAYSTOPINFO {
    public VECTOR3D vtx = new VECTOR3D();
}
