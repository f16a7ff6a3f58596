/*
 * Tracks the images still expected from the stream and pauses or resumes the manager's connection
 * to match. The pending set and a flag for the connection state are guarded by this object's lock,
 * and the flag keeps the same pause or resume from being sent twice in a row.
 */
package com.syrobex.lib.waveletclient.imagesource;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.waveletclient.WaveletClientManager;

import java.util.Set;

public class WaveletStreamController {

    private final WaveletClientManager mWaveletClientManager;
    private boolean mStreaming = false;
    private Set mStreamingImageSet = Sets.newHashSet();

    public WaveletStreamController(WaveletClientManager waveletClientManager) {
        mWaveletClientManager = waveletClientManager;
    }

    /**
     * Replaces the pending set rather than adding to it, and an empty request leaves the
     * connection as it is. For example, pending {1, 2} followed by a request for {3} leaves only
     * {3} and resumes the connection if it is paused.
     */
    public synchronized void requestStreamImages(ImmutableSet imageIds) {
        mStreamingImageSet = Sets.newHashSet(imageIds);
        if (!mStreamingImageSet.isEmpty()) {
            resumeStreaming();
        }
    }

    public synchronized boolean isStreaming(ImageId imageId) {
        return mStreamingImageSet.contains(imageId);
    }

    public synchronized void pauseIfLastStreamingImage(ImageId imageId) {
        if (mStreamingImageSet.size() == 1 && isStreaming(imageId)) {
            pauseStreaming();
        }
    }

    /**
     * Removing an unknown ID changes nothing, but the pause still follows whenever the set is
     * empty.
     */
    public synchronized void markImageStreamed(ImageId imageId) {
        mStreamingImageSet.remove(imageId);
        if (mStreamingImageSet.isEmpty()) {
            pauseStreaming();
        }
    }

    private void resumeStreaming() {
        if (mStreaming) {
            return;
        }

        mWaveletClientManager.resumeConnection();
        mStreaming = true;
    }

    private void pauseStreaming() {
        if (!mStreaming) {
            return;
        }

        mWaveletClientManager.pauseConnection();
        mStreaming = false;
    }

}
