/*
 * One reservation action applied to an item for a target user, which may throw ServiceException.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.serialization.exception.ServiceException;

public interface ReservationCall {
    void execute(ReservationItem item, ReservationUser targetUser) throws ServiceException;
}
