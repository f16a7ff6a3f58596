/*
 * Optionally places gzip compression, with a buffer in front of it, over an output stream. Callers
 * write through getOutputStream and call finish when done, which does not close the underlying
 * stream.
 */
package com.syrobex.lib.hessian.io;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class OutputStreamWrapper {
    private final OutputStream mWrappedOutput;
    private final GZIPOutputStream mGzipOutput;

    public OutputStreamWrapper(OutputStream output, boolean enableGzip) throws IOException {
        if (enableGzip) {
            mGzipOutput = new GZIPOutputStream(output);
            mWrappedOutput = new BufferedOutputStream(mGzipOutput);
        } else {
            mGzipOutput = null;
            mWrappedOutput = output;
        }
    }

    public OutputStream getOutputStream() {
        return mWrappedOutput;
    }

    public boolean isGzipped() {
        return mGzipOutput != null;
    }

    public void finish() throws IOException {
        // Buffered bytes must reach the compressor before finish writes the gzip trailer.
        mWrappedOutput.flush();
        if (isGzipped()) {
            mGzipOutput.finish();
        }
    }
}
