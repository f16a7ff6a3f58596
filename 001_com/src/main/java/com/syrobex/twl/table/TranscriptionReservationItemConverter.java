/*
 * Adapts worklist items to reservation items by wrapping each one in a
 * TranscriptionistWorklistReservationItem.
 */
package com.syrobex.twl.table;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.lib.desktoputilities.util.ReservationItemConverter;
import com.syrobex.twl.table.actions.TranscriptionistWorklistReservationItem;

import java.util.List;

public class TranscriptionReservationItemConverter implements ReservationItemConverter {

	@Override
	public List convert(List items) {
		// Lists.transform returns a lazy view, not a copy: each access wraps the source item anew,
		// and later changes to items show through.
		List result = Lists.transform(items, new Function<TranscriptionistWorklistItem, ReservationItem>() {

			@Override
			public ReservationItem apply(TranscriptionistWorklistItem input) {
				return new TranscriptionistWorklistReservationItem(input);
			}
		});
		return result;
	}
}
