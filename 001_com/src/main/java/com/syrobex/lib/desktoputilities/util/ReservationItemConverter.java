/*
 * Converts a list of reservation items into another list.
 */
package com.syrobex.lib.desktoputilities.util;

import java.util.List;

@SuppressWarnings("rawtypes")
public interface ReservationItemConverter {
	List convert(List listOfReservationItems);

}
