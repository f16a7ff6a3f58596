/*
 * Plain holder pairing a file with a MIME type string. Unlike RawFile, neither value is checked,
 * so both may be null.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import java.io.File;

public class MimeTypeFile {

    private final File mFile;
    private final String mMimeType;

    public MimeTypeFile(File file, String mimeType) {
        mFile = file;
        mMimeType = mimeType;
    }

    public File getFile() {
        return mFile;
    }

    public String getMimeType() {
        return mMimeType;
    }
}
