package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.SampleSink;

/**
 * Stores samples directly in a buffer.  There may optionally be a repeat factor associated with this sink, in which
 * case every sample is replicated {@code repeatCount} times when it is stored in the destination buffer.
 */
class BufferSampleSink implements SampleSink {

    final int repeatCount;
    final VolumeImageBuffer buffer;

    BufferSampleSink(VolumeImageBuffer volumeImageBuffer, int repeatCount) {
        this.buffer = volumeImageBuffer;
        this.repeatCount = repeatCount;
    }

    @Override
    public int numSamples() {
        // This counts source samples. With repeatCount 3, a 300-sample buffer accepts 100.
        return buffer.size() / repeatCount;
    }

    @Override
    public void putSamples(short[] samples, int offset, int length) {
        // Source offset and length are scaled into destination positions, for example offset 10
        // and length 5 with a repeat of 3 become start 30 and length 15.
        buffer.setImagePixels(samples, offset * repeatCount, length * repeatCount, repeatCount);
    }
}
