/*
 * Decides for the reservation GUI whether an item's order may be reserved or unreserved, by
 * casting its underlying object to WorklistOrder and deferring to WorklistOrderUtils; only the
 * reserve check consults the local state tracker given at construction.
 */
package com.syrobex.rwl.todo.table.actions;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationAvailability;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;

public class WorklistReservationAvailability implements ReservationAvailability {

	private final LocalOrderStateTracker mOrderStateTracker;

	public WorklistReservationAvailability(LocalOrderStateTracker orderStateTracker) {
		mOrderStateTracker = orderStateTracker;
	}

	@Override
	public boolean canUnreserve(ReservationItem reservationItem) {
		// The cast assumes every item wraps a WorklistOrder, as WorklistReservationItem does; any
		// other underlying type throws ClassCastException.
		WorklistOrder order = (WorklistOrder) reservationItem.getUnderlyingObject();
		return WorklistOrderUtils.canUnreserve(order);
	}

	@Override
	public boolean canReserve(ReservationItem reservationItem) {
		WorklistOrder order = (WorklistOrder) reservationItem.getUnderlyingObject();
		return WorklistOrderUtils.canReserve(order, mOrderStateTracker);
	}

}
