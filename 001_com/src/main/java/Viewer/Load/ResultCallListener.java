package Viewer.Load;

import com.syrobex.tools.lib.concurrent.CallListener;

class ResultCallListener implements CallListener {
    final AbstractDicomLoaderWorker owner;

    ResultCallListener(AbstractDicomLoaderWorker owner) {
        this.owner=owner;
    }

    @Override
    public void handleCancel() {
        // A cancel is reported as a failure with a null cause, so handleError must accept null.
        owner.handleError((Throwable) null);
    }

    @Override
    public void handleException(Exception exception) {
        owner.handleError(exception);
    }

    @Override
    public void handleFinally() {
    }

    public void handleResult(DicomLoadTracker tracker) {
        // The tracker is stored on the owner before loadSeries runs, so code reached from it
        // can read it.
        owner.tracker=tracker;
        owner.loadSeries(owner.tracker.getSeriesLocation());
    }

    @Override
    public void handleSuccess(Object object) {
        // The success value is expected to be a DicomLoadTracker; anything else throws
        // ClassCastException.
        handleResult((DicomLoadTracker)object);
    }
}
