/*
 * Destination that reports its capacity and accepts short samples in chunks.
 */
package com.syrobex.lib.imaging;

public interface SampleSink
{
    int numSamples();

    void putSamples(short[] samples, int offset, int length);
}
