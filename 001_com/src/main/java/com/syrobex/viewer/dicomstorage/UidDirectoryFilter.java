/*
 * Accepts subdirectories named as DICOM UIDs, optionally narrowed by a delegate filter.
 * DiskCleaner uses it to pick series directories.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter that accepts only directories whose name is a valid DICOM UID.
 */
class UidDirectoryFilter implements FilenameFilter
{
    private FilenameFilter m_delegate;

    public UidDirectoryFilter()
    {
        this(null);
    }

    public UidDirectoryFilter(final FilenameFilter delegate)
    {
        m_delegate = delegate;
    }

    public boolean accept(final File dir, final String name)
    {
        // The string check runs first, so only UID-like names cost a disk lookup. For example,
        // 'tmp' fails before isDirectory is called.
        return (DiskCleaner.isDicomUid(name) && new File(dir, name).isDirectory()
                && (m_delegate == null || m_delegate.accept(dir, name)));
    }
}
