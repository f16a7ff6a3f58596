/*
 * Serves a VolumeImageBuffer's samples one to one as a SampleSource, and each read goes through
 * readPixelValues, so it runs as a read-only task through the buffer's execute.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.SampleSource;

/**
 * Retrieves samples directly from a buffer
 */
class BufferSampleSource implements SampleSource {

    final VolumeImageBuffer buffer;

    BufferSampleSource(VolumeImageBuffer volumeImageBuffer) {
        this.buffer = volumeImageBuffer;
    }

    @Override
    public int numSamples() {
        return buffer.size();
    }

    @Override
    public void getSamples(short[] samples, int offset, int length) {
        buffer.readPixelValues(samples, offset, length);
    }
}
