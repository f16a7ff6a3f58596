/*
 * Immutable pair of a downloaded local file and the MIME type the service reported for it. Both
 * are required non-null, and toString shows the file with its type in brackets.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import com.google.common.base.Preconditions;

import java.io.File;

public class RawFile {

    private final File mFile;
    private final String mMimeType;

    public RawFile(File file, String mimeType) {
        mFile = Preconditions.checkNotNull(file);
        mMimeType = Preconditions.checkNotNull(mimeType);
    }

    public File getFile() {
        return mFile;
    }

    public String getMimeType() {
        return mMimeType;
    }

    @Override
    public String toString() {
        return mFile + " [mimeType: " + mMimeType + "]";
    }
}
