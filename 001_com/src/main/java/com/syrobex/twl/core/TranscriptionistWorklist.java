/*
 * Gives the rest of the application a small facade over one worklist tab. The constructor builds
 * the tab from the supplied services and names its Swing container. The other methods hand session
 * closing and transcription control on to that tab.
 */
package com.syrobex.twl.core;

import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.table.icon.WorkflowTranscriptionStateProducer;
import com.syrobex.twl.totranscribe.nextitemcommand.TranscriptionNextItemCommand;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;

import java.awt.Component;

public class TranscriptionistWorklist {

    /**
     * Name given to the worklist tab component.
     */
    public static final String TRANSCRIPTIONIST_WORKLIST_TAB_NAME_PROPERTY = "TranscriptionistWorklistTab";

    private final TranscriptionistWorklistTab mTranscriptionistWorklistTab;

    public TranscriptionistWorklist(TranscriptionistDataService dataService, ReservationManager reservationManager, LocalTranscriptionStateTracker tracker, PreferenceNodeInterface preferenceNodeInterface, SessionIdTracker sessionIdTracker, WorkflowTranscriptionStateProducer transcriptionStateProducer, TranscriptionNextItemCommand nextItemCommand) {
        mTranscriptionistWorklistTab = new TranscriptionistWorklistTab(dataService, reservationManager, tracker, preferenceNodeInterface, sessionIdTracker, transcriptionStateProducer, nextItemCommand);
        // This must come after the tab field is assigned, because getWorklistTab reads that field;
        // it sets the container's Swing component name to the constant.
        getWorklistTab().setName(TRANSCRIPTIONIST_WORKLIST_TAB_NAME_PROPERTY);
    }

    public Component getWorklistTab() {
        return mTranscriptionistWorklistTab.getContainer();
    }

    /**
     * After this the tab no longer listens to the state tracker, so later state changes stop
     * refreshing its results.
     */
    public void handleSessionClosed() {
        mTranscriptionistWorklistTab.handleSessionClosed();
    }

    public void setTranscriptionControl(TranscriptionControl transcriptionControl) {
        mTranscriptionistWorklistTab.setTranscriptionControl(transcriptionControl);
    }
}
