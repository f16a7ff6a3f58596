/*
 * Adapts a short array, held by reference, to both the sample sink and sample source interfaces.
 */
package com.syrobex.lib.imaging;

public class ArraySampleBuffer implements SampleSink, SampleSource {
    private short[] mSamples;

    public ArraySampleBuffer(short[] samples) {
        mSamples = samples;
    }

    public short[] getSampleBuffer() {
        return mSamples;
    }

    @Override
    public int numSamples() {
        return mSamples.length;
    }

    /**
     * offset indexes the backing array, not buffer: with offset 10 and length 4, buffer[0..3] is
     * written into elements 10 to 13.
     */
    @Override
    public void putSamples(short[] buffer, int offset, int length) {
        System.arraycopy(buffer, 0, mSamples, offset, length);
    }

    @Override
    public void getSamples(short[] buffer, int offset, int length) {
        System.arraycopy(mSamples, offset, buffer, 0, length);
    }
}
