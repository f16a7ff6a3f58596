/*
 * Static helpers that decide what a transcriptionist may do with a worklist item and format its
 * values for display. They combine the item's server-side properties with the local state that
 * LocalTranscriptionStateTracker keeps for each dictation id. A local state, when present,
 * overrides the server state in couldBeTranscribable and blocks reservation in canReserve.
 */
package com.syrobex.twl.util;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKeyUtilities;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.twl.localstate.LocalTranscriptionState;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class TranscriptionistWorklistItemUtils {

    public static WorklistPropertyKey getHighestPriorityKey(TranscriptionistWorklistItem item,
                                                                   Map priorityCodeMap) {
        // Collects every priority code from every requested procedure of every order into one set.
        // A code that repeats across procedures counts once before the highest is chosen through
        // the priority code map.
        Set priorityCodes = Sets.newHashSet();
        for (TranscriptionistOrderMetadata metadata : (Collection<TranscriptionistOrderMetadata>) item.getOrderMetadatas()) {
            for (TranscriptionistWorklistProcedure procedure : (Collection<TranscriptionistWorklistProcedure>) metadata.getRequestedProcedures()) {
                priorityCodes.addAll(TranscriptionistWorklistProcedureUtils.extractPriorityCodes(procedure));
            }
        }
        return WorklistPropertyKeyUtilities.extractHighestWorklistProperty(priorityCodes, priorityCodeMap);
    }

    /**
     * The checks run in a fixed order, and the first one that matches decides. Locally done means
     * false, and no server state means true. TRANSCRIBED means false, and ownership by the local
     * user means true. Finally, RESERVED or TRANSCRIBING held by someone else means false, and any
     * other state means true.
     */
    public static boolean couldBeTranscribable(TranscriptionistWorklistItem transcriptionistWorklistItem,
                                               LocalTranscriptionStateTracker tracker,
                                               String localUserName) {
        LocalTranscriptionState localState =
            tracker.getLocalState(transcriptionistWorklistItem.getDictationId());
        if (LocalTranscriptionState.DONE.equals(localState)) {
            return false;
        }
        final TranscriptionistWorklistItemProperty transcribeStatePropertyName = TranscriptionistWorklistItem.TranscriptionState;
        TranscriptionState lookupState =
            (TranscriptionState) transcriptionistWorklistItem.getProperty(transcribeStatePropertyName);
        // With no server state yet, the item is assumed workable unless the local tracker has
        // already marked it done.
        if (lookupState == null) {
            return true;
        }

        if (lookupState.equals(TranscriptionState.TRANSCRIBED)) {
            return false;
        }

        // Check reservation
        final TranscriptionistWorklistItemProperty ownerName = TranscriptionistWorklistItem.TranscriptionOwnerUserName;
        String retPropOwnerUN = (String) transcriptionistWorklistItem.getProperty(ownerName);
        // A missing owner becomes an empty string, which avoids calling equals on null. A missing
        // owner then never matches a non-empty local user name.
        if (retPropOwnerUN == null) {
            retPropOwnerUN = "";
        }
        if (retPropOwnerUN.equals(localUserName)) {
            return true;
        }
        // For example, an item that is RESERVED by another user returns false here, while a
        // TRANSCRIBABLE item owned by another user returns true.
        return !(lookupState.equals(TranscriptionState.RESERVED)
                 || lookupState.equals(TranscriptionState.TRANSCRIBING));
    }

    public static String extractPatientName(TranscriptionistWorklistItem item) {
        // The fully qualified name picks the datamodels helper of the same simple name, which
        // returns the item's first order. Its PatientName property is then formatted.
        WorklistPersonName patientName =
            (WorklistPersonName) com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils
                .getFirstOrderMetadata(item).getProperty(TranscriptionistOrderMetadata.PatientName);
        return formatWorklistPersonName(patientName);
    }

    public static boolean canReserve(TranscriptionistWorklistItem item, LocalTranscriptionStateTracker tracker) {
        LocalTranscriptionState localState = tracker.getLocalState(item.getDictationId());
        final TranscriptionState transcribeState =
            (TranscriptionState) item.getProperty(TranscriptionistWorklistItem.TranscriptionState);
        boolean isTranscribable = transcribeState == TranscriptionState.TRANSCRIBABLE;

        // Reservation needs both conditions: no local state recorded for this dictation, and a
        // server state of exactly TRANSCRIBABLE.
        return localState == null && isTranscribable;
    }

    public static boolean canUnreserve(TranscriptionistWorklistItem item) {
        final TranscriptionState transcribeState =
            (TranscriptionState) item.getProperty(TranscriptionistWorklistItem.TranscriptionState);
        return transcribeState == TranscriptionState.RESERVED;
    }

    /**
     * Passes null through rather than formatting it, so callers must handle a missing name.
     */
    public static String formatWorklistPersonName(WorklistPersonName name) {
        if (name == null) {
            return null;
        } else {
            return ExtractorUtilities.toTitleCase(name);
        }
    }
}
