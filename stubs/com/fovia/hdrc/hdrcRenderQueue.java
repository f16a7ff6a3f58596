/*
 * Stand-in for the 3D renderer's client library (not served, not rebuilt): the members the
 * viewer calls, enough for the viewer's code to run. No volume is rendered.
 */
package com.fovia.hdrc;

import java.io.IOException;

public class hdrcRenderQueue {
    private hdrcServerContext mServer;

    public void init(hdrcServerContext server, hdrcVolumeDataContext volume, hdrcOctreeContext octree) throws IOException {
        mServer = server;
    }
}
