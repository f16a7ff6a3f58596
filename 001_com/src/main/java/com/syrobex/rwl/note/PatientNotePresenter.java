/*
 * Turns view requests into note-service calls and view-model updates for a patient's latest note
 * and alert. A query cancels the executor's earlier tasks, submits a task that fetches both items
 * by patient id, and marks the view model as loading. The task's listener later writes either the
 * fetched note and alert or an error state into the same view model. The show methods only switch
 * the note or alert display format in the view model.
 */
package com.syrobex.rwl.note;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.noteservice.lib.NoteService1;
import com.syrobex.noteservice.lib.WorkflowPatientNoteAndAlert;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.note.PatientNoteViewModel.NoteDisplayFormat;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TrackingTaskExecutor;

import java.util.concurrent.Callable;

public class PatientNotePresenter {
    /**
     * Every fetch this presenter starts goes through this one executor, so cancelAllTasks reaches
     * all of them at once.
     */
    private final TrackingTaskExecutor mTaskExecutor = new TrackingTaskExecutor();

    final NoteService1 mNoteService;
    final PatientNoteViewModel mNoteViewModel;

    public PatientNotePresenter(NoteService noteService, PatientNoteViewModel noteViewModel) {
        // Only the NoteService1 client is kept; the wrapping service is not used after
        // construction.
        mNoteService = noteService.getNoteService1();
        mNoteViewModel = noteViewModel;
    }

    public void queryMostRecentPatientNoteAndAlert(final String patientId) {
        // Earlier queries are cancelled before the new one is submitted, so an earlier patient's
        // fetch is not left tracked alongside this one.
        cancelAllTasks();
        Callable<WorkflowPatientNoteAndAlert> callable = createCallable(patientId);
        CallListener<WorkflowPatientNoteAndAlert> callListener = createCallListener(patientId);
        mTaskExecutor.execute(callable, callListener);
        // The loading state is set after submission; the listener's success or error update later
        // replaces it.
        mNoteViewModel.setLoadingState();
    }

    private Callable<WorkflowPatientNoteAndAlert> createCallable(final String patientId) {
        return new Callable<WorkflowPatientNoteAndAlert>() {
            @Override
            public WorkflowPatientNoteAndAlert call() throws Exception {
                DebugUtilities.printTrace("Retrieving most recent patient note and alert for patient id: " + patientId);
                return mNoteService.getMostRecentPatientNoteAndAlert(patientId);
            }
        };
    }

    private CallListener<WorkflowPatientNoteAndAlert> createCallListener(final String patientId) {
        return new CallAdapter<WorkflowPatientNoteAndAlert>() {
            public void handleSuccess(WorkflowPatientNoteAndAlert result) {
                DebugUtilities.printTrace("Successfully retrieved most recent patient note and alert for patient id: " + patientId);
                // The result carries both items, so one fetch fills the note and the alert
                // together.
                mNoteViewModel.setPatientNoteAndAlert(result.getPatientNote(), result.getPatientAlert());
            };

            @Override
            public void handleException(Exception e) {
                DebugUtilities.printException("Failed to retrieve most recent patient note and alert for patient id: " + patientId, e);
                // Any failure of the fetch, whatever its cause, becomes the view model's single
                // error state.
                mNoteViewModel.setErrorState();
            }
        };
    }

    public void showNoteSummary() {
        mNoteViewModel.setNoteDisplayFormat(NoteDisplayFormat.SUMMARY);
    }

    public void showNoteDetails() {
        mNoteViewModel.setNoteDisplayFormat(NoteDisplayFormat.DETAILS);
    }

    public void showAlertSummary() {
        mNoteViewModel.setAlertDisplayFormat(NoteDisplayFormat.SUMMARY);
    }

    public void showAlertDetails() {
        mNoteViewModel.setAlertDisplayFormat(NoteDisplayFormat.DETAILS);
    }

    /**
     * Also run at the start of every query; the view's owner can call it directly to stop a
     * pending fetch.
     */
    public void cancelAllTasks() {
        mTaskExecutor.cancelTasks();
    }
}
