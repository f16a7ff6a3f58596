/*
 * Stand-in for the 3D renderer's client library (not served, not rebuilt): the members the
 * viewer calls, enough for the viewer's code to run. No volume is rendered.
 */
package com.fovia.hdrc;

import com.fovia.hdrcsrv.POINT;
import com.fovia.hdrcsrv.RAYSTOPINFO;
import com.fovia.hdrcsrv.RENDER_PARAMS;
import com.fovia.hdrcsrv.VOLVISIMAGE;

import java.io.IOException;

/** A render engine; each render returns a blank image of the requested size and type. */
public class hdrcRenderEngineContext {
    private RENDER_PARAMS mParams = new RENDER_PARAMS();
    private boolean mReleased;
    private VOLVISIMAGE mPending;

    public void setVolumeData(hdrcVolumeDataContext volume, hdrcOctreeContext octree) throws IOException {
        checkValid();
    }

    public void setFramesPerPhase(int framesPerPhase) throws IOException {
        checkValid();
    }

    public void setRenderParams(RENDER_PARAMS params) throws IOException {
        checkValid();
        mParams = params.ourClone();
    }

    public void render(VOLVISIMAGE request, VOLVISIMAGE result) throws IOException {
        checkValid();
        fill(request, result);
    }

    public void renderStreamed(VOLVISIMAGE result, RENDER_PARAMS params, VOLVISIMAGE request) throws IOException {
        renderStreamed(result, params, request, true);
    }

    /**
     * Streams: a request (third) is queued with the parameters given so far; a receiver (first)
     * gets the image of the last request queued, at once, as nothing is left to stream.
     */
    public void renderStreamed(VOLVISIMAGE result, RENDER_PARAMS params, VOLVISIMAGE request, boolean stream) throws IOException {
        checkValid();
        if (params != null) {
            mParams = params.ourClone();
        }
        if (request != null) {
            mPending = request;
        }
        if (result != null && mPending != null) {
            fill(mPending, result);
        }
    }

    public boolean isRenderingFinished() throws IOException {
        checkValid();
        return true;
    }

    /** Every ray stops at the scene origin. */
    public void shootRayFast(POINT[] points, RAYSTOPINFO[] stops, int count) throws IOException {
        checkValid();
        for (int i = 0; i < count; i++) {
            stops[i].vtx.x = 0;
            stops[i].vtx.y = 0;
            stops[i].vtx.z = 0;
        }
    }

    public void releaseSessionResources() throws IOException {
        mReleased = true;
    }

    private void fill(VOLVISIMAGE request, VOLVISIMAGE result) {
        int width = Math.max(1, mParams.RenderImageSize.cx);
        int height = Math.max(1, mParams.RenderImageSize.cy);
        int bytesPerPixel = request.Type == 514 ? 2 : request.Type == 1027 ? 3 : 1;
        result.Type = request.Type;
        result.CompressionType = 0;
        result.Width = width;
        result.Height = height;
        result.Data = new byte[width * height * bytesPerPixel];
    }

    private void checkValid() throws IOException {
        if (mReleased) {
            throw new IOException("The render engine was released");
        }
    }
}
