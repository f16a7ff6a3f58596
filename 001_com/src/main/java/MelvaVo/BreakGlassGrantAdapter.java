/*
 * Completes a SettableFuture from CallAdapter callbacks: success sets it to null and an exception
 * is passed through unchanged. A cancel becomes an AccessGrantTimeoutException, the type
 * BreakGlassGrantCallAdapter looks for as an exception's cause.
 */
package MelvaVo;

import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.tools.lib.concurrent.CallAdapter;

class BreakGlassGrantAdapter extends CallAdapter {
    final SettableFuture future;
    final AccessGrantRequest owner;

    BreakGlassGrantAdapter(AccessGrantRequest owner, SettableFuture future) {
        this.owner = owner;
        this.future = future;
    }

    public void setSuccess(Void result) {
        this.future.set((Object) null);
    }

    @Override
    public void handleException(Exception exception) {
        this.future.setException(exception);
    }

    @Override
    public void handleCancel() {
        this.future.setException(new AccessGrantTimeoutException("Break Glass access grant check cancelled by user."));
    }

    @Override
    public void handleSuccess(Object result) {
        // The cast to Void throws ClassCastException for any non-null result, so the task must
        // return null.
        this.setSuccess((Void) result);
    }
}
