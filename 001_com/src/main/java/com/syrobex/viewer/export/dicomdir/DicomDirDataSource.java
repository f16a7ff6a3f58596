/*
 * Data source that reads a DICOMDIR file. Its name is "DICOMDIR: " plus the absolute path, and its
 * id is the absolute path. Equality and hashing both use that path, so two instances built for the
 * same file are the same key in sets and maps.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.viewer.datasource.AbstractDataSource;
import com.syrobex.viewer.patientsearch.client.search.SearchTaskFactory;

import java.io.File;

public class DicomDirDataSource extends AbstractDataSource {

    private final File file;

    public DicomDirDataSource(final File file, final SearchTaskFactory factory) {
        super(DicomDirSourceFactory.DICOMDIR_SOURCE_TYPE, "DICOMDIR: " + file.getAbsolutePath(), file.getAbsolutePath(), factory);
        this.file = file;
    }

    @Override
    public int hashCode() {
        return file.getAbsolutePath().hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (obj instanceof DicomDirDataSource == false) {
            return false;
        }

        DicomDirDataSource source = (DicomDirDataSource) obj;

        return file.getAbsolutePath().equals(source.file.getAbsolutePath());
    }
}
