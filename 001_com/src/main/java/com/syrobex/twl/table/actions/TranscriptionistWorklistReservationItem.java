/*
 * Adapts one worklist item to the reservation GUI's ReservationItem view. It exposes the patient
 * name, the dictation id as the item identifier, and the lock owner as the set of owners.
 */
package com.syrobex.twl.table.actions;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;
import com.syrobex.twl.util.extractors.LockOwnerExtractor;

import java.util.Set;

public class TranscriptionistWorklistReservationItem implements ReservationItem {

    private final TranscriptionistWorklistItem mTranscriptionistWorklistItem;

    public TranscriptionistWorklistReservationItem(final TranscriptionistWorklistItem transcriptionistWorklistItem) {
        mTranscriptionistWorklistItem = transcriptionistWorklistItem;
    }

    @Override
    public String getPatientFullName() {
        return TranscriptionistWorklistItemUtils.extractPatientName(mTranscriptionistWorklistItem);
    }

    @Override
    public String getItemIdentifier() {
        // Requires a non-null dictation id; its string form is the identifier.
        return mTranscriptionistWorklistItem.getDictationId().toString();
    }

    @Override
    public TranscriptionistWorklistItem getUnderlyingObject() {
        return mTranscriptionistWorklistItem;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<String> getOwners() {
        // With a single String argument, newHashSet takes the varargs form, so the set holds
        // exactly one element: the extracted owner name, even when that name is null.
        return Sets.newHashSet(LockOwnerExtractor.extractOwnerUserName(mTranscriptionistWorklistItem));
    }

}
