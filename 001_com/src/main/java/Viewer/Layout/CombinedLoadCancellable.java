/*
 * Cancels a running layout load first, then drops the owning LayoutLoadHandler's pending orders,
 * so a later loadSeries call finds nothing left to load.
 */
package Viewer.Layout;

import com.syrobex.tools.lib.concurrent.Cancellable;

class CombinedLoadCancellable implements Cancellable {

    final Cancellable delegate;
    final LayoutLoadHandler owner;

    CombinedLoadCancellable(LayoutLoadHandler handler, Cancellable cancellableLayoutLoad) {
        this.owner = handler;
        this.delegate = cancellableLayoutLoad;
    }

    @Override
    public void cancel() {
        this.delegate.cancel();
        this.owner.clearPendingOrders();
    }
}
