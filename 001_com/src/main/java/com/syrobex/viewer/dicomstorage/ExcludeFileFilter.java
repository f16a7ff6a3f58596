package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.FileFilter;

/*
 * Accepts files other than the excluded file given
 * see DicomStorageUtils.
 */
final class ExcludeFileFilter implements FileFilter {
    /**
     * Compared with File.equals, which compares paths, so a different path to the same file is not
     * excluded.
     */
    final File excludedFile;

    ExcludeFileFilter(final File theFile) {
        this.excludedFile = theFile;
    }

    @Override
    public boolean accept(final File file) {
        return !file.equals(excludedFile);
    }
}
