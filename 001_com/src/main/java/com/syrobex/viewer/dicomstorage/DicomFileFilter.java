/*
 * Accepts file names such as '1.2.840.dcm': the name must end in .dcm, and the text before the
 * first .dcm must be a DICOM UID.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.FilenameFilter;

final class DicomFileFilter implements FilenameFilter
{
    @Override
    public boolean accept(final File directory, final String name)
    {
        return name.endsWith(".dcm")
                && DiskCleaner.isDicomUid(name.substring(0, name.indexOf(".dcm")));
    }
}
