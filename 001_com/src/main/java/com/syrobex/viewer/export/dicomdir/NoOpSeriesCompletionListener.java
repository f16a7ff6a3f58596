/*
 * Default SeriesCompletionListener for DicomDirExporter; it ignores every completed series.
 */
package com.syrobex.viewer.export.dicomdir;

class NoOpSeriesCompletionListener implements SeriesCompletionListener {

    @Override
    public void onSeriesExported(String seriesUid) {
        // Do nothing
    }

}
