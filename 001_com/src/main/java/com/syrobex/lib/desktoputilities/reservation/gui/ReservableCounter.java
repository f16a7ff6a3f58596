package com.syrobex.lib.desktoputilities.reservation.gui;

import java.util.List;

/**
 * Counts how many of the given items can be reserved and how many can be unreserved.
 */
public interface ReservableCounter {
    public ReservableCount count(List<ReservationItem> items);

    /**
     * Immutable result of one count call. The two totals may add up to more or less than the
     * number of items counted.
     */
    public static class ReservableCount {
        private final int mUnreservableCount;
        private final int mReservableCount;

        public ReservableCount(int unreservableCount, int reservableCount) {
            mUnreservableCount = unreservableCount;
            mReservableCount = reservableCount;
        }

        public int getUnreservableCount() {
            return mUnreservableCount;
        }

        public int getReservableCount() {
            return mReservableCount;
        }
    }
}
