/*
 * Gives a ReservationUser's username, unchanged, as the comparable value for a generic table
 * column.
 */
package com.syrobex.lib.desktoputilities.util.extractors;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class UserNameExtractor implements ComparableExtractor<ReservationUser> {

	@Override
	public String extractValue(ReservationUser occ) {
		return occ.getUsername();
	}
}
