/*
 * Immutable pair of a file on disk and its image dimensions. The constructor rejects null for
 * either value with a NullPointerException, so neither getter returns null, and toString joins the
 * two with a space.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.util.ImageSize;

import java.io.File;

public class ImageFile {

    private final File mFile;
    private final ImageSize mImageSize;

    public ImageFile(File file, ImageSize imageSize) {
        this.mFile = Preconditions.checkNotNull(file);
        this.mImageSize = Preconditions.checkNotNull(imageSize);
    }

    public File getFile() {
        return mFile;
    }

    public ImageSize getImageSize() {
        return mImageSize;
    }

    @Override
    public String toString() {
        return mFile.toString() + " " + mImageSize.toString();
    }
}
