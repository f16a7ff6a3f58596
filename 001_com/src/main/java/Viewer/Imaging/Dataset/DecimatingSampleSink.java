package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.SampleSink;

/**
 * Takes one of every {@code repeatCount} samples that are presented and writes it directly to the output buffer.
 */
class DecimatingSampleSink implements SampleSink {

    private short[] scratch;
    final int repeatCount;
    final VolumeImageBuffer buffer;

    DecimatingSampleSink(VolumeImageBuffer volumeImageBuffer, int repeatCount) {
        this.buffer = volumeImageBuffer;
        this.repeatCount = repeatCount;
        this.scratch = null;
    }

    @Override
    public int numSamples() {
        // The source holds repeatCount times the buffer size, for example 3*100 = 300 samples
        // presented for 100 stored.
        return buffer.size() * repeatCount;
    }

    @Override
    public void putSamples(short[] samples, int offset, int length) {
        // Scratch is sized from the whole array length plus one, which is enough for any block
        // taken from it.
        int scratchSize = samples.length / repeatCount + 1;
        if (scratch == null || scratch.length < scratchSize) {
            scratch = new short[scratchSize];
        }
        int writeIndex = 0;
        // first sample within this block that lies on a multiple of repeatCount
        int readIndex = repeatCount - 1 - (offset + repeatCount - 1) % repeatCount;
        for (; readIndex < length; readIndex += repeatCount) {
            scratch[writeIndex++] = samples[readIndex];
        }
        // The destination start is offset divided by repeatCount, rounded up, for example offset 4
        // becomes 2, matching global sample 6.
        buffer.setImagePixels(scratch, (offset + repeatCount - 1) / repeatCount, writeIndex, 1);
    }
}
