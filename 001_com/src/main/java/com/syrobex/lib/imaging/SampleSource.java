/*
 * Provider that reports its size and copies short samples out in chunks.
 */
package com.syrobex.lib.imaging;

public interface SampleSource
{
    int numSamples();

    void getSamples(short[] samples, int offset, int length);
}
