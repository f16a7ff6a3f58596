/*
 * Handles the combined result of the series search for study models. The found series go on to
 * exportSeries, unless the result map holds exceptions; those are recorded and the task is failed
 * instead.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SeriesFindingListener extends CallAdapter {

    SeriesFindingListener(DataModelExporter exporter) {
        this.exporter = exporter;
    }
    
    @Override
    public void handleSuccess(Object result) {
        Map callResults = (Map) result;
        List dataSets = AccumulatingCallListener.extractResults(callResults);
        List exceptions = AccumulatingCallListener.extractExceptions(callResults);
        for (Iterator i = exceptions.iterator(); i.hasNext();) {
            Throwable throwable = (Throwable) i.next();
            // Each throwable is wrapped so the exporter's error list holds only
            // DicomSearchException objects.
            exporter.recordError(new DicomSearchException("", throwable));
        }
        // The check counts every error the exporter has recorded, so a single earlier error is
        // enough to stop here.
        if (exporter.exceptions.size() != 0) {
            exporter.taskHelper.setException(new CompositeExportException(exporter.exceptions));
        } else {
            exporter.exportSeries(dataSets);
        }
    }

    final DataModelExporter exporter;

}
