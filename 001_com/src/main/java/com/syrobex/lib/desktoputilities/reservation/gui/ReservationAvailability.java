/*
 * Answers, per item, whether it may be reserved or unreserved.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

public interface ReservationAvailability {
    boolean canUnreserve(ReservationItem reservationItem);

    boolean canReserve(ReservationItem reservationItem);
}
