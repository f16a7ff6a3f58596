package com.syrobex.lib.dicomtools;

import com.archimed.dicom.OffsetInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Opens DICOM files for the toolkit's reader.
 */
public final class Streams {
    private Streams() {
    }

    /**
     * A buffered stream over the file, gunzipped when it is compressed, that counts the bytes read
     * so that readers can tell their offset in the file.
     */
    public static InputStream getJdtInputStream(File file, boolean compressed) throws IOException {
        InputStream in = new FileInputStream(file);
        if (compressed) {
            in = new GZIPInputStream(in);
        }
        return new OffsetInputStream(new BufferedInputStream(in));
    }
}
