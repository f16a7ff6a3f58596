/*
 * Fetches the notes of one order, identified by accession number, as a task run by the tracking
 * executor, and feeds the outcome into the view model. queryOrderNotes cancels earlier tasks,
 * submits a task that calls the note service, and then puts the model into its loading state. The
 * listener later either stores an immutable copy of the result or switches the model to the error
 * state.
 */
package com.syrobex.rwl.note;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.noteservice.lib.NoteService1;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TrackingTaskExecutor;

import java.util.List;
import java.util.concurrent.Callable;

public class OrderNoteListPresenter {

	final NoteService1 mNoteService;
	final OrderNoteListViewModel mNoteViewModel;
	final String mAccessionNumber;
	private final TrackingTaskExecutor mTaskExecutor = new TrackingTaskExecutor();

	public OrderNoteListPresenter(NoteService noteService, OrderNoteListViewModel noteViewModel, String accessionNumber) {
		// Only the service obtained here is kept; the wrapper passed in is not stored.
		mNoteService = noteService.getNoteService1();
		mNoteViewModel = noteViewModel;
		mAccessionNumber = accessionNumber;
	}

	public void queryOrderNotes() {
		// Tasks still tracked by the executor are cancelled before the new one is submitted.
		cancelQueryTasks();

		Callable<List<WorkflowOrderNote>> task = createQueryNoteTask();
		CallListener<List<WorkflowOrderNote>> listener = createQueryNoteListener();
		mTaskExecutor.execute(task, listener);

		// The loading state is set after submission. It empties the listed notes and tells the
		// view to show its loading label.
		mNoteViewModel.setLoadingState();
	}

	private Callable<List<WorkflowOrderNote>> createQueryNoteTask() {
		return new Callable<List<WorkflowOrderNote>>() {

			@Override
			public List<WorkflowOrderNote> call() throws Exception {
				DebugUtilities.printTrace("Retrieving order notes for accession number: " + mAccessionNumber);
				return mNoteService.getOrderNotes(mAccessionNumber);
			}
		};
	}

	private CallListener<List<WorkflowOrderNote>> createQueryNoteListener() {
		return new CallAdapter<List<WorkflowOrderNote>>() {

			@Override
			public void handleSuccess(List<WorkflowOrderNote> result) {
				DebugUtilities.printTrace("Successfully retrieved order notes for accession number: " + mAccessionNumber);
				// The copy keeps the model's list fixed even if the returned list is later
				// changed.
				mNoteViewModel.setOrderNotes(ImmutableList.copyOf(result));
			}

			@Override
			public void handleException(Exception exception) {
				DebugUtilities.printException("Failed to retrieve order notes for accession number: " + mAccessionNumber, exception);
				// Any failure leaves an empty list with the error state, so earlier notes are not
				// shown next to the error.
				mNoteViewModel.setErrorState();
			}
		};
	}

	public void cancelQueryTasks() {
		mTaskExecutor.cancelTasks();
	}

}
