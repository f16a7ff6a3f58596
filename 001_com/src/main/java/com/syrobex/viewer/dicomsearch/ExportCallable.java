/*
 * Runs the final save step of an export. It asks the exporter's SeriesExportHandler for a task and
 * calls it if there is one. It then returns a new ExportResult that keeps the request's data and
 * skipped items and carries the save result.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.ExportResult;

import java.util.concurrent.Callable;

class ExportCallable implements Callable {

    ExportCallable(DataModelExporter exporter, ExportResult result) {
        this.exporter = exporter;
        request = result;
    }

    public ExportResult execute() throws Exception {
        Callable exporter2 = exporter.exportFactory.createExportTask();
        Object saveResult = null;
        // A null task leaves saveResult null instead of failing.
        if (exporter2 != null) {
            saveResult = exporter2.call();
        }
        ExportResult completeResult = new ExportResult(request.data, saveResult, 
                request.skippedItems, request.skippedItemsBySeries);
        return completeResult;
    }
    
    @Override
    public Object call() throws Exception {
        return execute();
    }

    final ExportResult request;
    final DataModelExporter exporter;

}
