/*
 * Builds a GenericSeriesSearcher for one DICOMDIR file from its study and series search factories,
 * plus a factory whose tasks read each found series' hidden location property.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.viewer.datasource.GenericSeriesSearcher;

import java.io.File;

public class DicomDirSeriesSearcherFactory {
    public static GenericSeriesSearcher createSearcher(File dicomDir) {
        SeriesLocationTaskFactory seriesLocationTaskFactory = new SeriesLocationTaskFactory();
        return new GenericSeriesSearcher(
            DicomDirSearches.studySearchFactory(dicomDir),
            DicomDirSearches.seriesSearchFactory(dicomDir),
            seriesLocationTaskFactory);
    }
}
