/*
 * DicomDirExporter passes it the series instance UID of each series it exported successfully.
 */
package com.syrobex.viewer.export.dicomdir;

interface SeriesCompletionListener {
    void onSeriesExported(String seriesUid);
}
