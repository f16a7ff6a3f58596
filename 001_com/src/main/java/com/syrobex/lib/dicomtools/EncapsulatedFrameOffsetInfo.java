/*
 * Turns a list of fragment lengths, one per frame, into the byte offset at which each frame
 * starts. The constructor builds the whole offset table once. Later lookups only index into that
 * table and reject frames outside it. An empty list gives zero frames, so every index is rejected.
 */
package com.syrobex.lib.dicomtools;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class EncapsulatedFrameOffsetInfo
{
    /**
     * Each frame's fragment is preceded by an 8-byte item header, so a frame advances the running
     * offset by its length plus 8.
     */
    private static final int DATA_HEADER_BYTES = 8;

    private final long[] mFrameNumberToFrameOffset;

    public EncapsulatedFrameOffsetInfo(final ImmutableList<Long> fragmentLengthsPerFrame) {
        mFrameNumberToFrameOffset = buildFrameNumberToFrameOffsetMap(fragmentLengthsPerFrame);
    }

    public int numberOfFrames() {
        return mFrameNumberToFrameOffset.length;
    }

    public long computeFrameOffset(final int zeroBasedFrameIndex) {
        checkFrameIndex(zeroBasedFrameIndex);

        return mFrameNumberToFrameOffset[zeroBasedFrameIndex];
    }

    private void checkFrameIndex(final int zeroBasedFrameIndex) {
        if (zeroBasedFrameIndex < 0 || zeroBasedFrameIndex >= numberOfFrames()) {
            throw new IllegalArgumentException("Unknown frame: " + zeroBasedFrameIndex);
        }
    }

    private static long[] buildFrameNumberToFrameOffsetMap(final List<Long> fragmentLengthsPerFrame) {
        final long[] frameNumberToFrameOffset = new long[fragmentLengthsPerFrame.size()];

        long currentOffset = 0;
        int frameIndex = 0;
        for (final Long fragmentLength : fragmentLengthsPerFrame) {
            frameNumberToFrameOffset[frameIndex++] = currentOffset;
            // Example: lengths [100, 50, 20] give offsets [0, 108, 166]. Each entry is the sum of
            // all earlier frames' lengths plus 8 per frame.
            currentOffset += (DATA_HEADER_BYTES + fragmentLength);
        }

        return frameNumberToFrameOffset;
    }
}
