package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter that accepts files with names ending in the specified filename suffix (extension), and with the remainder
 * of the file name being a valid DICOM UID.
 */
class UidSuffixFilenameFilter implements FilenameFilter
{
    private final String m_suffix;

    UidSuffixFilenameFilter(final String suffix) 
    {
        m_suffix = suffix;
    }

    /**
     * Accepts a name only if it ends with the suffix and the text before the first occurrence of
     * the suffix is a DICOM UID.
     */
    public boolean accept(final File dir, final String name)
    {
        // indexOf finds the first occurrence, so for "1.2.dcm.dcm" with suffix ".dcm" the prefix
        // tested is "1.2".
        return name.endsWith(m_suffix) && 
                DiskCleaner.isDicomUid(name.substring(0, name.indexOf(m_suffix)));
    }
}
