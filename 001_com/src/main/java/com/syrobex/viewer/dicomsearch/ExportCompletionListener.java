/*
 * Receives the outcome of the ExportCallable task. A success fills the exporter's last progress
 * step and sets the ExportResult as the helper's result, which ends the chain. An exception goes
 * to handleError, which fails the task with every error recorded so far.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.ExportResult;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.concurrent.CallAdapter;

class ExportCompletionListener extends CallAdapter {

    ExportCompletionListener(DataModelExporter exporter, ProgressMeter progressMeter) {
        this.exporter = exporter;
        this.progressMeter = progressMeter;
    }

    public void complete(ExportResult result) {
        progressMeter.advanceMeter(1);
        exporter.taskHelper.setResult(result);
    }

    @Override
    public void handleException(Exception e) {
        exporter.handleError(e, "An error occurred while exporting.");
    }

    @Override
    public void handleSuccess(Object result) {
        complete((ExportResult) result);
    }

    final ProgressMeter progressMeter;
    final DataModelExporter exporter;

}
