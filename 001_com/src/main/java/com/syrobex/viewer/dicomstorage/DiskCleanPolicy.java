package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A policy object for to help the <code>DiskCleaner</code> determine which files to clean from the disk cache.
 */
public interface DiskCleanPolicy
{
    /** Return a filter to determine which image directories can be deleted. */
    FilenameFilter getFilter();

    /** Indicates if the disk needs cleaning. */
    boolean needsCleaning(final File dicomCacheDir);

    /** Indicates if the disk is at an appropriate level. */
    boolean isBelowLowWatermark(final File dicomCacheDir);

} // DiskCleanPolicy
