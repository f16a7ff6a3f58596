/*
 * Adapts a Transcriptionist to ReservationUser, reading the username and person name from it and
 * returning it as the underlying user.
 */
package com.syrobex.twl.dataservice;

import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;

public class TranscriptionistReservationUser implements ReservationUser {

    private final Transcriptionist mTranscriptionist;

    /**
     * No null check: with null, getUsername and getPersonName throw NullPointerException.
     */
    public TranscriptionistReservationUser(Transcriptionist t) {
        mTranscriptionist = t;
    }

    @Override
    public String getUsername() {
        return mTranscriptionist.getUsername();
    }

    @Override
    public WorklistPersonName getPersonName() {
        return mTranscriptionist.getPersonName();
    }

    @Override
    public Transcriptionist getUnderlyingUser() {
        return mTranscriptionist;
    }
}
