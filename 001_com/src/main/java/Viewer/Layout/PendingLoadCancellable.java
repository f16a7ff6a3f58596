/*
 * Cancelling a load that was requested but not yet run drops the handler's pending orders.
 */
package Viewer.Layout;

import com.syrobex.tools.lib.concurrent.Cancellable;

class PendingLoadCancellable implements Cancellable {

    final LayoutLoadHandler owner;

    PendingLoadCancellable(LayoutLoadHandler handler) {
        this.owner = handler;
    }

    @Override
    public void cancel() {
        this.owner.clearPendingOrders();
    }
}
