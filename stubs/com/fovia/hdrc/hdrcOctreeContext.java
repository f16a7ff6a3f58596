/*
 * Stand-in for the 3D renderer's client library (not served, not rebuilt): the members the
 * viewer calls, enough for the viewer's code to run. No volume is rendered.
 */
package com.fovia.hdrc;

import java.io.IOException;

public class hdrcOctreeContext {
    private final long mVolumeId;

    hdrcOctreeContext(long volumeId) {
        mVolumeId = volumeId;
    }

    public void releaseSessionResources() throws IOException {
    }
}
