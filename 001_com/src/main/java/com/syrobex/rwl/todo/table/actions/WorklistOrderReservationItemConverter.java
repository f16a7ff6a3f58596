/*
 * Converts a raw list of WorklistOrder objects into reservation items by wrapping each one in a
 * WorklistReservationItem.
 */
package com.syrobex.rwl.todo.table.actions;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.lib.desktoputilities.util.ReservationItemConverter;

import java.util.List;

public class WorklistOrderReservationItemConverter implements ReservationItemConverter {

	@Override
	public List convert(List objectsToConvert) {
		Function<WorklistOrder, ReservationItem> function = new Function<WorklistOrder, ReservationItem>() {
			@Override
			public ReservationItem apply(WorklistOrder input) {
				return new WorklistReservationItem(input);
			}

		};
		// Lists.transform returns a lazy view, so each get wraps the order anew and later changes
		// to the source list show through; a non-WorklistOrder element fails only when it is
		// accessed.
		List<ReservationItem> converted = Lists.transform(objectsToConvert, function);
		return converted;
	}

}
