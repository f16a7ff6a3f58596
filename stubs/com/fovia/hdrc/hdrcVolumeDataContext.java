/*
 * Stand-in for the 3D renderer's client library (not served, not rebuilt): the members the
 * viewer calls, enough for the viewer's code to run. No volume is rendered.
 */
package com.fovia.hdrc;

import com.fovia.hdrcsrv.VOLUME_DATA_PARAMS;

import java.io.IOException;

/** A loaded volume; without a renderer, a single unit voxel. */
public class hdrcVolumeDataContext {
    private final long mId;
    private final VOLUME_DATA_PARAMS mParams = new VOLUME_DATA_PARAMS();

    hdrcVolumeDataContext(long id) {
        mId = id;
        mParams.Dimension.x = 1;
        mParams.Dimension.y = 1;
        mParams.Dimension.z = 1;
    }

    public long getId() {
        return mId;
    }

    public VOLUME_DATA_PARAMS getVolumeDataParams() throws IOException {
        return mParams;
    }

    public void releaseSessionResources() throws IOException {
    }
}
