/*
 * Base class for reservation calls on worklist orders. execute unwraps the order, checks that it
 * may be reserved, delegates the reservation itself to the subclass's reserve, and then calls
 * prefetch on the provider with that order's workflow item id.
 */
package com.syrobex.rwl.todo.table.actions;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationCall;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.ImagePrefetchProvider;
import com.syrobex.rwl.util.WorklistOrderUtils;

public abstract class AbstractReservationCall implements ReservationCall {

    private final LocalOrderStateTracker mTracker;
    private final ImagePrefetchProvider mImagePrefetchProvider;

    public AbstractReservationCall(LocalOrderStateTracker tracker, ImagePrefetchProvider imagePrefetchProvider) {
        mTracker = tracker;
        mImagePrefetchProvider = imagePrefetchProvider;
    }

    @Override
    public void execute(ReservationItem oneItem, ReservationUser reservationUser) throws ServiceException {
        // The reservation item's underlying object must be a WorklistOrder; anything else fails
        // with ClassCastException.
        WorklistOrder order = (WorklistOrder) oneItem.getUnderlyingObject();
        // When canReserve rejects the order, execute returns silently without reserving or
        // prefetching.
        if (WorklistOrderUtils.canReserve(order, mTracker)) {
            DebugUtilities.printTrace("Reserving order accession number: " + order.getAccessionNumber());
            long start = System.currentTimeMillis();
            // The workflow item id is taken before reserve runs. Prefetch is reached only if
            // reserve returns without throwing; a ServiceException skips it and propagates.
            WorkflowItemId id = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(order);

            reserve(oneItem, reservationUser);

            DebugUtilities.printTrace(">> Reserving order took: " + (System.currentTimeMillis() - start) + " ms");
            mImagePrefetchProvider.prefetch(id);
        }
    }

    protected abstract void reserve(ReservationItem item, ReservationUser reservationUser) throws ServiceException;

}
