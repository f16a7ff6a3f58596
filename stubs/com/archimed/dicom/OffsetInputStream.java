// Stand-in for the com.archimed.dicom toolkit: an input stream that counts the bytes read from it.
package com.archimed.dicom;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OffsetInputStream extends FilterInputStream {
    private long mOffset;
    private long mMark;

    public OffsetInputStream(InputStream in) {
        super(in);
    }

    public OffsetInputStream(InputStream in, long startOffset) {
        super(in);
        mOffset = startOffset;
    }

    public long getOffset() {
        return mOffset;
    }

    public int read() throws IOException {
        int b = in.read();
        if (b >= 0) {
            mOffset++;
        }
        return b;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        if (n > 0) {
            mOffset += n;
        }
        return n;
    }

    public long skip(long n) throws IOException {
        long s = in.skip(n);
        mOffset += s;
        return s;
    }

    public synchronized void mark(int limit) {
        in.mark(limit);
        mMark = mOffset;
    }

    public synchronized void reset() throws IOException {
        in.reset();
        mOffset = mMark;
    }
}
