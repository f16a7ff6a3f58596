/*
 * Builds a DICOMDIR data source together with its series searcher and links the two to each other.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.viewer.datasource.DataSourceType;
import com.syrobex.viewer.datasource.GenericSeriesSearcher;

import java.io.File;

public class DicomDirSourceFactory {
    public static final DataSourceType DICOMDIR_SOURCE_TYPE = new DataSourceType("DICOMDIR");

    public static DicomDirDataSource create(File dicomdirFile) {
        GenericSeriesSearcher dataContainer = DicomDirSeriesSearcherFactory.createSearcher(dicomdirFile);
        DicomDirDataSource source = new DicomDirDataSource(dicomdirFile, dataContainer);
        // The searcher and the source refer to each other, so the back-link can only be set after
        // the source is constructed.
        dataContainer.setDataSource(source);
        return source;
    }
}
