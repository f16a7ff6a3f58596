/*
 * Receives the accumulated outcome of retrieving nearline series. With no exceptions, the
 * retrieved data sets go back into onSeriesFound. With any exception, each one is recorded and the
 * task fails with a CompositeExportException.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.List;
import java.util.Map;

class SeriesRetrievalListener extends CallAdapter {

    SeriesRetrievalListener(DataModelExporter exporter) {
        this.exporter = exporter;
    }
    
    @Override
    public void handleSuccess(Object result) {
        Map resultMap = (Map) result;
        if (hasErrors(resultMap)) {
            return;
        }
        List dataSets = AccumulatingCallListener.extractResults(resultMap);
        exporter.onSeriesFound(dataSets);
    }
    
    private boolean hasErrors(Map resultMap) {
        // Each extracted entry is used as a key to fetch its Throwable from the result map.
        List ids = AccumulatingCallListener.extractExceptions(resultMap);
        boolean hasErrors = ids.size() > 0;
        if (hasErrors) {
            for (Object obj : ids) {
                Object id = obj;
                exporter.recordError(new DicomSearchException("Error while retrieving series from archive.",
                        (Throwable) resultMap.get(id)));
            }
            exporter.taskHelper.setException(new CompositeExportException(exporter.exceptions));
        }
        return hasErrors;
    }

    @Override
    public void handleException(Exception ex) {
        // Exceptions arrive inside the result map from AccumulatingCallListener, so a direct
        // exception call is rejected.
        throw new IllegalStateException("Exceptions should be passed in the result map when using "
                + "an AccumulatingCallListener.");
    }
    
    final DataModelExporter exporter;
    
}
