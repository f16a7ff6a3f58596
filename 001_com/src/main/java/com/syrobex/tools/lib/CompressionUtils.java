package com.syrobex.tools.lib;

import com.syrobex.tools.lib.concurrent.CancellationException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Gzip and zip decompression.
 */
public final class CompressionUtils {
    private static final int BUFFER_SIZE = 64 * 1024;

    private CompressionUtils() {
    }

    /**
     * Returns the decompressed content of gzip data.
     */
    public static byte[] gunzip(byte[] compressed) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out, Interruptor.TRIVIAL_INTERRUPTOR);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Extracts every entry of the zip stream under the directory, checking the interruptor between
     * blocks. The stream is not closed.
     *
     * @throws IOException for an entry whose path would leave the directory, or a read or write
     * failure.
     * @throws CancellationException when the interruptor asks to stop.
     */
    public static void unzip(ZipInputStream zip, File directory, Interruptor interruptor) throws IOException {
        String root = directory.getCanonicalPath() + File.separator;
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File target = new File(directory, entry.getName());
            if (!target.getCanonicalPath().startsWith(root)) {
                throw new IOException("Zip entry outside the target directory: " + entry.getName());
            }
            if (entry.isDirectory()) {
                target.mkdirs();
            } else {
                target.getParentFile().mkdirs();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    copy(zip, out, interruptor);
                } finally {
                    out.close();
                }
            }
            zip.closeEntry();
        }
    }

    private static void copy(InputStream in, OutputStream out, Interruptor interruptor) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) >= 0) {
            if (interruptor.isInterrupted()) {
                throw new CancellationException(interruptor.getInterruptReason());
            }
            out.write(buffer, 0, read);
        }
    }
}
