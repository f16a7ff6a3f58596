/*
 * Skeleton for reserving transcriptionist worklist items. execute unwraps the reservation item
 * into a worklist item and checks it against the local transcription state tracker. Only when that
 * check passes does it call the subclass's reserve, tracing how long the call took.
 */
package com.syrobex.twl.table;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationCall;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

public abstract class AbstractReservationCall implements ReservationCall {
    private final LocalTranscriptionStateTracker mTracker;

    public AbstractReservationCall(LocalTranscriptionStateTracker tracker) {
        mTracker = tracker;
    }

    @Override
    public void execute(ReservationItem reservationItem, ReservationUser reservationUser) throws ServiceException {
        // The cast throws ClassCastException if the underlying object is not a
        // TranscriptionistWorklistItem.
        TranscriptionistWorklistItem worklistItem = (TranscriptionistWorklistItem) reservationItem.getUnderlyingObject();
        // An item that cannot be reserved is skipped silently: reserve is never called, nothing is
        // traced and the caller gets no error.
        if (!TranscriptionistWorklistItemUtils.canReserve(worklistItem, mTracker)) {
            return;
        }
        DebugUtilities.printTrace("Reserving transcriptionist item ID: " + worklistItem.getDictationId());
        long startTime = System.currentTimeMillis();
        reserve(reservationItem, reservationUser);
        long endTime = System.currentTimeMillis();
        DebugUtilities.printTrace(">> Reserving item took: " + (endTime - startTime) + " ms");
    }

    /**
     * If this throws ServiceException, the exception leaves execute and the timing trace is not
     * printed.
     */
    protected abstract void reserve(ReservationItem reservationItem, ReservationUser reservationUser) throws ServiceException;
}
