/*
 * Tallies how many items in a list can be unreserved and how many can be reserved, asking the
 * injected ReservationAvailability about each item and returning both totals in one
 * ReservableCount.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import java.util.List;

public class DefaultReservableCounter implements ReservableCounter {
    private final ReservationAvailability mReservationAvailability;

    public DefaultReservableCounter(ReservationAvailability reservationAvailability) {
        mReservationAvailability = reservationAvailability;
    }

    @Override
    public ReservableCount count(List<ReservationItem> items) {
        int unreservableCount = 0;
        int reservableCount = 0;
        for (ReservationItem item : items) {
            if (mReservationAvailability.canUnreserve(item)) {
                unreservableCount++;
            }
            if (mReservationAvailability.canReserve(item)) {
                reservableCount++;
            }
        }
        return new ReservableCount(unreservableCount, reservableCount);
    }
}
