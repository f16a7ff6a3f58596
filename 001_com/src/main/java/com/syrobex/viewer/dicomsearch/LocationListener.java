/*
 * Final listener of the location stage, reached through the accumulating and progress wrappers set
 * up in DataModelExporter. A result map with any failed lookup stops the chain with a
 * CompositeExportException; otherwise the located data sets go to onSeriesFound.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.util.List;
import java.util.Map;

/**
 * Handles the composite location lookup. Result-map keys are StudySeriesKey, and a value that is a
 * Throwable marks a failed lookup.
 */
class LocationListener extends CallAdapter {

    LocationListener(DataModelExporter exporter) {
        this.exporter = exporter;
    }

    public void onLocationsLoaded(Map results) {
        // Errors are checked before results are extracted, so no series goes on to export when any
        // lookup has failed.
        if (reportLocationErrors(results)) {
            return;
        }
        List dataSets = AccumulatingCallListener.extractResults(results);
        exporter.onSeriesFound(dataSets);
    }

    private boolean reportLocationErrors(Map results) {
        for (Object object : results.keySet()) {
            // Keys are cast to StudySeriesKey so the failing series UID can be named in both
            // messages.
            StudySeriesKey key = (StudySeriesKey) object;
            Object maybeException = results.get(key);
            if (maybeException instanceof Throwable) {
                exporter.recordError(new DicomSearchException("Error exporting series " + key.getSeriesUid(),
                        "Error getting series location for series " + key.getSeriesUid(),
                        (Throwable) (maybeException)));
            }
        }
        // The count covers every error the exporter has recorded, not only those found in this
        // map, so an error recorded earlier also stops the chain here.
        boolean hasErrors = exporter.exceptions.size() > 0;
        if (hasErrors) {
            exporter.taskHelper.setException(new CompositeExportException(exporter.exceptions));
        }
        return hasErrors;
    }

    @Override
    public void handleException(Exception ex) {
        // AccumulatingCallListener puts exceptions into the result map, so a direct exception call
        // breaks that contract and is rejected.
        throw new IllegalStateException("Exceptions should be passed in the result map when using "
                + "an AccumulatingCallListener.");
    }

    @Override
    public void handleSuccess(Object result) {
        onLocationsLoaded((Map) result);
    }

    final DataModelExporter exporter;

}
