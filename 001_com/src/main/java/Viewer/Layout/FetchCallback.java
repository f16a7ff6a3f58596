/*
 * Completion callback for a background fetch. On success it indexes the given studies into the
 * protocol using the same fetcher. On cancel it cancels the cancellable it was built with.
 */
package Viewer.Layout;

import MelvaVo.DatasetInspectorManager;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.layout.protocol.mammography.ImageViewIndex;

import java.util.Collection;

final class FetchCallback extends CallAdapter {
    final ImageViewIndex protocol;
    final Collection items;
    final DatasetInspectorManager fetcher;
    final Cancellable cancellable;

    FetchCallback(ImageViewIndex protocol, Collection items, DatasetInspectorManager fetcher, Cancellable cancellable) {
        this.protocol = protocol;
        this.items = items;
        this.fetcher = fetcher;
        this.cancellable = cancellable;
    }

    public void onFetched(Void result) {
        this.protocol.indexAll(this.items, this.fetcher);
    }

    @Override
    public void handleCancel() {
        this.cancellable.cancel();
    }

    @Override
    public void handleSuccess(Object arg0) {
        // The cast only adapts the untyped result; onFetched does not read the value.
        this.onFetched((Void)arg0);
    }
}
