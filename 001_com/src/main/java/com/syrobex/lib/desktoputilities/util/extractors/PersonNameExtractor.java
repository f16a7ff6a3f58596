/*
 * Gives a ReservationUser's person name in title case as a table column value.
 */
package com.syrobex.lib.desktoputilities.util.extractors;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class PersonNameExtractor implements ComparableExtractor<ReservationUser> {
	@Override
	public String extractValue(ReservationUser reservationUser) {
		// A user without a person name yields an empty string instead of failing inside
		// toTitleCase.
		if (reservationUser.getPersonName() == null) {
			return "";
		}

		return ExtractorUtilities.toTitleCase(reservationUser.getPersonName());
	}
}
