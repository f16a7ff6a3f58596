/*
 * Reads samples from a buffer that holds repeatCount copies of each sample. getSamples reads ints
 * into a reused scratch array and narrows each one to short.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.SampleSource;

/**
 * Retrieves samples from a {@link VolumeImageBuffer} whose size is {@code repeatCount} times the number of samples.
 */
class RepeatingSampleSource implements SampleSource {

    int[] scratch;
    final int repeatCount;
    final VolumeImageBuffer buffer;

    RepeatingSampleSource(VolumeImageBuffer volumeImageBuffer, int repeatCount) {
        this.buffer = volumeImageBuffer;
        this.repeatCount = repeatCount;
        this.scratch = null;
    }

    @Override
    public int numSamples() {
        return buffer.size() / repeatCount;
    }

    @Override
    public void getSamples(short[] buffer, int offset, int length) {
        // The scratch array grows only when a longer read arrives, so repeated calls reuse one
        // array.
        if (scratch == null || scratch.length < length) {
            scratch = new int[length];
        }
        // srcX is offset times repeatCount, so with repeatCount 3 and offset 4 the read starts at
        // x 12.
        this.buffer.copyPixelsToInt(offset * repeatCount, repeatCount, scratch, 0, 1, length, 1);
        for (int i = 0; i < length; i++) {
            // Results go to buffer[0..length), not to offset; offset only picks where reading
            // starts.
            buffer[i] = (short)scratch[i];
        }
    }
}
