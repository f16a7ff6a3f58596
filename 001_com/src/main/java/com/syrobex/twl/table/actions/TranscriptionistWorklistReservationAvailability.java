/*
 * Lets the reservation GUI decide whether a row may be reserved or unreserved by unwrapping the
 * worklist item and delegating to TranscriptionistWorklistItemUtils. Only the reserve check also
 * consults the LocalTranscriptionStateTracker passed in at construction.
 */
package com.syrobex.twl.table.actions;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationAvailability;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

public class TranscriptionistWorklistReservationAvailability implements ReservationAvailability {

    private final LocalTranscriptionStateTracker mTranscriptionStateTracker;

    public TranscriptionistWorklistReservationAvailability(final LocalTranscriptionStateTracker localTranscriptionStateTracker) {
        mTranscriptionStateTracker = localTranscriptionStateTracker;
    }

    @Override
    public boolean canUnreserve(final ReservationItem reservationItem) {
        // The cast requires every ReservationItem passed in to wrap a
        // TranscriptionistWorklistItem, as TranscriptionistWorklistReservationItem does.
        return TranscriptionistWorklistItemUtils.canUnreserve((TranscriptionistWorklistItem) reservationItem.getUnderlyingObject());
    }

    @Override
    public boolean canReserve(final ReservationItem reservationItem) {
        return TranscriptionistWorklistItemUtils.canReserve((TranscriptionistWorklistItem) reservationItem.getUnderlyingObject(),
                mTranscriptionStateTracker);
    }

}
