/*
 * Gives callers a NoteService1 whose patient-note, order-note and add-note calls are each
 * forwarded to a newly built note client. The outer class creates one NoteServiceImpl at
 * construction and hands that same instance out from getNoteService1. The impl keeps only the
 * SessionInfoProvider and reads the base URL, username and session id again on every call, so a
 * changed session is picked up by the next request without rebuilding anything.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.noteservice.lib.NoteClient;
import com.syrobex.noteservice.lib.NoteService1;
import com.syrobex.noteservice.lib.WorkflowPatientNoteAndAlert;
import com.syrobex.rwl.dataservice.NoteService;

import java.util.List;

public class IntelePacsNoteService implements NoteService {

    private final NoteServiceImpl mLiveService;

    public IntelePacsNoteService (final SessionInfoProvider sessionInfoProvider) {
        mLiveService = new NoteServiceImpl(sessionInfoProvider);
    }

    @Override
    public NoteService1 getNoteService1 () {
        return mLiveService;
    }

    /**
     * Implementation of NoteService1 that creates a new note service client from the
     * session information for every call.
     */
    static class NoteServiceImpl implements NoteService1 {
        private final SessionInfoProvider mSessionInfoProvider;

        public NoteServiceImpl (final SessionInfoProvider sessionInfoProvider) {
            mSessionInfoProvider = sessionInfoProvider;
        }

        @Override
        public WorkflowPatientNoteAndAlert getMostRecentPatientNoteAndAlert (final String patientId) throws ServiceException {
            final NoteService1 client = createNoteClient();
            return client.getMostRecentPatientNoteAndAlert(patientId);
        }

        @Override
        public List getOrderNotes (final String orderId) throws ServiceException {
            final NoteService1 client = createNoteClient();
            return client.getOrderNotes(orderId);
        }

        @Override
        public WorkflowOrderNote addOrderNote (final WorkflowOrderNote workflowOrderNote) throws ServiceException {
            final NoteService1 client = createNoteClient();
            return client.addOrderNote(workflowOrderNote);
        }

        /**
         * Session values are read each time instead of caching a client, and any ServiceException
         * from creating the client reaches the caller of the forwarding method unchanged.
         */
        private NoteService1 createNoteClient () throws ServiceException {
            return NoteClient.createNoteServiceClient(mSessionInfoProvider.getBaseUrl(),
                    mSessionInfoProvider.getUsername(),
                    mSessionInfoProvider.getSessionId());
        }

    }
}
