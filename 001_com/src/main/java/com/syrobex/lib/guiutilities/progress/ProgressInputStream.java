/*
 * Input stream wrapper that counts the bytes read and reports them as a fraction of an expected
 * total through a ProgressCounter, as the count passes 8192-byte thresholds or reaches that total.
 */
package com.syrobex.lib.guiutilities.progress;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends FilterInputStream {
    private static final int REPORT_INTERVAL = 8192;
    ProgressCounter mCounter;

    public ProgressInputStream(InputStream in, ProgressMeter progressMeter, int maximum) {
        super(in);
        mCounter = new ProgressCounter(maximum, REPORT_INTERVAL, progressMeter);
    }

    @Override
    public int read() throws IOException {
        int value = super.read();
        if (value >= 0) {
            mCounter.advance();
        }
        return value;
    }

    @Override
    public int read(byte[] data, int off, int len) throws IOException {
        int value = super.read(data, off, len);
        // Only positive counts advance; end of stream (-1) and zero-length reads report nothing.
        if (value > 0) {
            mCounter.advance(value);
        }
        return value;
    }

    @Override
    public void close() throws IOException {
        super.close();
    }
}
