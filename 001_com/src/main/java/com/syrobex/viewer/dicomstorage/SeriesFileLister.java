/*
 * Lists the DICOM files of a series: SeriesSearcher finds the directory for the UID, and
 * DicomFileFilter keeps names of the form UID.dcm.
 */
package com.syrobex.viewer.dicomstorage;

import com.syrobex.viewer.dicomstorage.database.SeriesSearcher;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class SeriesFileLister
{
    private static final String DCM_EXTENSION = ".dcm";

    private static final FilenameFilter DCM_FILTER = new DicomFileFilter();

    public static List listSeriesFiles(final String seriesUid)
    {
        final File seriesDir = new SeriesSearcher().getSeriesDirectory(seriesUid);

        // An unknown series, or a directory that no longer exists, raises IllegalArgumentException
        // instead of returning an empty list.
        if (seriesDir == null || !seriesDir.exists())
        {
            throw new IllegalArgumentException("No series directory found for " + seriesUid);
        }

        return Arrays.asList(seriesDir.listFiles(DCM_FILTER));
    }
}
