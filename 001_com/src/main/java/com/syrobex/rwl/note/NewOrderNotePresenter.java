/*
 * Drives the add-order-note form for one accession number and patient. It moves the view model
 * between EditNoteState values, builds a WorkflowOrderNote from the form's audiences, text and
 * alert flag, and sends it to the note service through a task executor. Success clears the form
 * and tells the listener; failure flags an error and reopens the form. getClosingMetadata tells a
 * closing workflow whether an unsent note should hold up closing.
 */
package com.syrobex.rwl.note;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.workflownote.PersonName;
import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.ReadyToCloseCommand;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.noteservice.lib.NoteService1;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.note.NewOrderNoteViewModel.EditNoteState;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TrackingTaskExecutor;

import java.util.Date;
import java.util.concurrent.Callable;

public class NewOrderNotePresenter {
	final NoteService1 mNoteService;
	final String mAccessionNumber;
	final NewOrderNoteViewModel mNoteViewModel;
	final NewOrderNotePresenterListener mPresenterListener;

	private final String mPatientId;
	private final TrackingTaskExecutor mTaskExecutor = new TrackingTaskExecutor();

	public interface NewOrderNotePresenterListener {
		void orderNoteAdded(String accessionNumber);
	}

	public NewOrderNotePresenter(NoteService noteService, NewOrderNoteViewModel noteViewModel,
	        String accessionNumber, String patientId, NewOrderNotePresenterListener presenterListener) {

		// Only the NoteService1 obtained from noteService is kept, so noteService must be
		// non-null; the other arguments are stored without checks.
		mNoteService = noteService.getNoteService1();
		mNoteViewModel = noteViewModel;
		mAccessionNumber = accessionNumber;
		mPatientId = patientId;
		mPresenterListener = presenterListener;
	}

	public void showNewNoteForm() {
		setEditNoteState(EditNoteState.SHOW_NEW_FORM);
	}

	public void addNewNote() {
		// Form values are read now, before the task is submitted, so later edits do not reach this
		// note.
		WorkflowOrderNote note = createNote(mNoteViewModel.getSelectedAudienceList(), mNoteViewModel.getNoteText(),
		    mNoteViewModel.isNoteFlaggedAsAlert());
		final Callable<WorkflowOrderNote> callable = createAddNoteTask(note);
		final CallListener<WorkflowOrderNote> listener = createAddNoteListener();
		mTaskExecutor.execute(callable, listener);
		// The form shows in transit until a callback switches it to SHOW_NEW_BUTTON or back to
		// SHOW_NEW_FORM.
		setEditNoteState(EditNoteState.SHOW_IN_TRANSIT);
	}

	private WorkflowOrderNote createNote(ImmutableList noteAudiences, String noteText,
	        boolean noteFlaggedAsAlert) {
		// Only accession number, patient, text, current time, alert flag and audiences carry data;
		// the other strings and the PersonName parts are passed empty.
		return new WorkflowOrderNote("", mAccessionNumber, mPatientId, noteText, new Date(), "",
		    new PersonName("", "", ""), noteFlaggedAsAlert, noteAudiences);
	}

	public void cancelNewNote() {
		mNoteViewModel.resetNoteData();
		setEditNoteState(EditNoteState.SHOW_NEW_BUTTON);
	}

	private void setEditNoteState(EditNoteState editNoteState) {
		mNoteViewModel.setEditNoteState(editNoteState);
	}

	private Callable<WorkflowOrderNote> createAddNoteTask(final WorkflowOrderNote note) {
		return new Callable<WorkflowOrderNote>() {

			@Override
			public WorkflowOrderNote call() throws Exception {
				DebugUtilities.printTrace("Adding order note for accession number: " + mAccessionNumber);
				WorkflowOrderNote noteToUpdate = note;
				// The note the service returns is ignored by handleSuccess; only success or
				// failure matters.
				return mNoteService.addOrderNote(noteToUpdate);
			}
		};
	}

	private CallListener<WorkflowOrderNote> createAddNoteListener() {
		return new CallAdapter<WorkflowOrderNote>() {

			@Override
			public void handleSuccess(WorkflowOrderNote value) {
				DebugUtilities.printTrace("Successfully added order note for accession number: " + mAccessionNumber);
				// The form is cleared and reset before the listener hears about the note, so
				// anything the listener refreshes sees an empty form.
				mNoteViewModel.resetNoteData();
				mNoteViewModel.setEditNoteState(EditNoteState.SHOW_NEW_BUTTON);
				mPresenterListener.orderNoteAdded(mAccessionNumber);
			}

			@Override
			public void handleException(Exception exception) {
				DebugUtilities.printWarning("Failed to add order note for accession number: " + mAccessionNumber);
				// Data is not reset on failure, so the reopened form still holds the user's text
				// for another try.
				mNoteViewModel.setErrorAddingNote(true);
				mNoteViewModel.setEditNoteState(EditNoteState.SHOW_NEW_FORM);
			}
		};
	}

	public Optional<ClosingMetadata> getClosingMetadata() {

		// A valid note gives metadata whose CloseCommand can save it. An invalid note with unsaved
		// data gives not-ready metadata offering Discard or Cancel. Otherwise the result is
		// absent.
		if (!mNoteViewModel.isValidNote()) {
			if (mNoteViewModel.hasUnsavedData()) {
				ReadyToCloseCommand command = createReadyToCloseCommand();
				return Optional.of(ClosingMetadata.createNonReadyToCloseMedatadata(ClosingContext.ORDER_NOTE,
				    "There is an unsent order note.", command));
			} else {
				return Optional.<ClosingMetadata> absent();
			}
		}

		return Optional.of(new ClosingMetadata(ClosingContext.ORDER_NOTE, "There is an unsent order note.",
		        createCloseCommand()));
	}

	private ReadyToCloseCommand createReadyToCloseCommand() {
		return new ReadyToCloseCommand() {

			@Override
			public void close() {
				// Discarding only logs; the form data stays in the view model.
				DebugUtilities.printTrace("Discarding changes to the order note for accession number "
				        + mAccessionNumber);
			}

			@Override
			public void cancelWithAction() {
				cancel();
			}

			@Override
			public void cancel() {
				DebugUtilities
				        .printTrace("Cancelling close of patient record tab. There are pending modifications to the order note for accession number "
				                + mAccessionNumber);
			}

			@Override
			public String[] getDialogOptionLabels() {
				return new String[] { "Discard", "Cancel" };
			}
		};
	}

	private CloseCommand createCloseCommand() {
		return new CloseCommand() {

			@Override
			public void save() {
				// save requires the note to still be valid; otherwise checkState throws
				// IllegalStateException.
				Preconditions.checkState(mNoteViewModel.isValidNote());
				DebugUtilities.printTrace("Saving order note through CloseCommand. AccessionNumber=["
				        + mAccessionNumber + "]");
				// Uses the normal send path, so the note is sent through the executor and the form
				// enters SHOW_IN_TRANSIT.
				addNewNote();
			}

			@Override
			public void discard() {
				// Discarding here only logs, as in the ready-to-close command.
				DebugUtilities.printTrace("Discaring order note through CloseCommand. AccessionNumber=["
				        + mAccessionNumber + "]");
			}

			@Override
			public void cancel() {

			}
		};
	}
}
