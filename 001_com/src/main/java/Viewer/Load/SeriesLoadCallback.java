/*
 * Connects the controller's callbacks to the arrays and Gate owned by
 * DicomSeriesLoader.loadSeries. An error or a cancellation goes to errors[0], and a success stores
 * the tracker in results[0]. handleFinally opens the gate.
 */
package Viewer.Load;

import Viewer.Util.Gate;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CancellationException;

final class SeriesLoadCallback implements CallListener {

    final Exception[] errors;
    final Gate completion;
    final DicomLoadTracker[] results;

    SeriesLoadCallback(final Exception[] errors, final Gate completion, final DicomLoadTracker[] results) {
        this.errors = errors;
        this.completion = completion;
        this.results = results;
    }

    @Override
    public void handleCancel() {
        errors[0] = new CancellationException();
    }

    @Override
    public void handleException(final Exception error) {
        errors[0] = error;
    }

    @Override
    public void handleFinally() {
        // The only place the gate opens; without it, loadSeries would keep waiting.
        completion.signal();
    }

    public void storeResult(final DicomLoadTracker seriesLoadHelper) {
        results[0] = seriesLoadHelper;
    }

    @Override
    public void handleSuccess(final Object result) {
        storeResult((DicomLoadTracker) result);
    }

}
