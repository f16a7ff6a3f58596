/*
 * Receives the outcome of the grant task started by BreakGlassAccessGrant.setTitle and routes it
 * to the owner: success goes to onGrantConfirmed, and failures go to onConfirmFailed or
 * onGrantFailed.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.concurrent.CancellationException;

class BreakGlassGrantCallAdapter extends CallAdapter {
    final String patientId;
    final BreakGlassAccessGrant owner;

    BreakGlassGrantCallAdapter(BreakGlassAccessGrant owner, String patientId) {
        this.owner = owner;
        this.patientId = patientId;
    }

    public void onSuccess(Void param) {
        this.owner.onGrantConfirmed();
    }

    @Override
    public void handleException(Exception exception) {
        // A cancellation after refresh has set cancelRequested is dropped here, so listeners get
        // no failure message for it.
        if (exception instanceof CancellationException && this.owner.cancelRequested) {
            return;
        }

        Throwable cause = exception.getCause();
        // Example: an exception whose cause is an AccessGrantTimeoutException is reported as
        // "Access grant unconfirmed"; any other exception is reported as a grant failure.
        if (cause != null && cause instanceof AccessGrantTimeoutException) {
            this.owner.onConfirmFailed(exception, this.patientId);
        } else {
            this.owner.onGrantFailed(exception, this.patientId);
        }
    }

    @Override
    public void handleSuccess(Object result) {
        this.onSuccess((Void) result);
    }
}
