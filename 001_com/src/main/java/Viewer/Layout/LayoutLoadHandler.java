/*
 * Loads a layout in two steps. loadSeriesForRequest stores the request's orders as pending and
 * returns a cancellable that discards them. loadSeries then joins the pending orders with the new
 * ones, starts retrieving series locations, lays out the pending orders' series, and clears the
 * pending list. Both cancellables clear the pending list, so after a cancel the next loadSeries
 * returns without loading.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import MelvaVo.DatasetInspectorManager;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.dicomsearch.SeriesLoader;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.List;

public class LayoutLoadHandler implements SeriesLoader {

    /**
     * Null means no request is waiting, which makes loadSeries a no-op.
     */
    private List pendingOrders = null;

    @Override
    public Cancellable loadSeriesForRequest(ViewingFrame frame, LoadRequestType loadRequest, List orders, List prefetchedOrders) {
        // An ADD_TO_CURRENT request leaves any previously stored pending orders as they are.
        if (loadRequest != LoadRequestType.ADD_TO_CURRENT) {
            this.pendingOrders = CollectionUtilities.finalList(orders);
        }
        return new PendingLoadCancellable(this);
    }

    @Override
    public Cancellable loadSeries(ViewingFrame frame, List orders, List prefetchedOrders) {
        Cancellable cancellableLayoutLoad = this.loadOrders(frame, orders);
        return new CombinedLoadCancellable(this, cancellableLayoutLoad);
    }

    private Cancellable loadOrders(ViewingFrame frame, List orders) {
        // Without pending orders, even the orders passed in are not loaded, and the null
        // cancellable is returned.
        if (this.pendingOrders == null) {
            return Cancellable.NULL_INSTANCE;
        }
        // The pending orders come first and the new orders follow; the stored pending list itself
        // is not extended.
        List ordersCopy = new ArrayList(this.pendingOrders);
        ordersCopy.addAll(orders);
        DatasetInspectorManager datasetInspectorManager = new DatasetInspectorManager(frame.getSession());
        Cancellable cancellable = datasetInspectorManager.retrieveSeriesLocations(ordersCopy);
        OrderId orderId = ViewerFrameUtils.toOrderId(frame.getFrameContext().getWorkflowItemId());
        // Only the pending orders' series are laid out; the extra orders take part in location
        // retrieval alone.
        frame.getViewerLayout().layoutStudiesWith(LayoutUtils.getSeriesImages(frame, this.pendingOrders), datasetInspectorManager, orderId);
        // Clearing here means a second loadSeries without a new request loads nothing.
        this.clearPendingOrders();
        return cancellable;
    }

    final void clearPendingOrders() {
        this.pendingOrders = null;
    }
}
