/*
 * Links DicomExporter to the final save step: a successful ExportResult is handed to runExport,
 * and an exception is passed to handleError with a fixed message.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.ExportResult;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class ExportResultListener extends CallAdapter {

    ExportResultListener(DataModelExporter exporter) {
        this.exporter = exporter;
    }

    public void onResult(ExportResult exportResult) {
        exporter.runExport(exportResult);
    }

    @Override
    public void handleException(Exception ex) {
        exporter.handleError(ex, "An error occured while exporting.");
    }

    @Override
    public void handleSuccess(Object result) {
        onResult((ExportResult) result);
    }

    final DataModelExporter exporter;

}
