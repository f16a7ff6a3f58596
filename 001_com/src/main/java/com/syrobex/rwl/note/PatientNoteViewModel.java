/*
 * Holds the display state for a patient note and a patient alert: one loading state, plus one item
 * per text that carries its own summary or details format. Callers move the model between LOADING,
 * LOADED and ERROR, and every state or format change is pushed to a single listener. The
 * listener's callbacks take no arguments, so it reads the getters to see what changed. Entering
 * LOADING or ERROR swaps both items back to the shared empty item, so views see no stale note
 * while a reload is pending or after a failure.
 */
package com.syrobex.rwl.note;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

public class PatientNoteViewModel {

    /**
     * One instance is shared by every view model and kept across resets, so a display format set
     * on it while no note is loaded stays on it.
     */
    private static final PatientNoteItem EMPTY_ITEM = new PatientNoteItem(Optional.absent());

    private NoteLoadingState mLoadingState = NoteLoadingState.LOADING;
    private PatientNoteItem mPatientNoteItem;
    private PatientNoteItem mPatientAlertItem;
    /**
     * Starts as the no-op listener so notifications never need a null check; setListener refuses
     * null, since checkNotNull throws NullPointerException.
     */
    private PatientNoteViewModelListener mViewModelListener = PatientNoteViewModelListener.NULL_INSTANCE;

    public PatientNoteViewModel() {
        resetNoteItems();
    }

    private void resetNoteItems() {
        mPatientNoteItem = EMPTY_ITEM;
        mPatientAlertItem = EMPTY_ITEM;
    }

    public void setListener(PatientNoteViewModelListener listener) {
        mViewModelListener = Preconditions.checkNotNull(listener);
    }

    public NoteLoadingState getLoadingState() {
        return mLoadingState;
    }

    public PatientNoteItem getPatientNoteItem() {
        return mPatientNoteItem;
    }

    public PatientNoteItem getPatientAlertItem() {
        return mPatientAlertItem;
    }

    /**
     * Both items are replaced before the listener hears of LOADED, so its callback reads the new
     * texts; both new items start in SUMMARY, which drops any format chosen earlier.
     */
    public void setPatientNoteAndAlert(Optional patientNote, Optional patientAlert) {
        mPatientNoteItem = new PatientNoteItem(patientNote);
        mPatientAlertItem = new PatientNoteItem(patientAlert);
        updateLoadingState(NoteLoadingState.LOADED);
    }

    public void setLoadingState() {
        resetNoteItems();
        updateLoadingState(NoteLoadingState.LOADING);
    }

    public void setErrorState() {
        resetNoteItems();
        updateLoadingState(NoteLoadingState.ERROR);
    }

    /**
     * The state is stored before the listener is told, so a callback calling getLoadingState
     * already sees the new value.
     */
    private void updateLoadingState(NoteLoadingState state) {
        mLoadingState = state;
        mViewModelListener.loadingStateChanged();
    }

    public void setNoteDisplayFormat(NoteDisplayFormat displayFormat) {
        mPatientNoteItem.setDisplayFormat(displayFormat);
        mViewModelListener.noteDisplayFormatChanged();
    }

    public void setAlertDisplayFormat(NoteDisplayFormat displayFormat) {
        mPatientAlertItem.setDisplayFormat(displayFormat);
        mViewModelListener.alertDisplayFormatChanged();
    }

    public enum NoteDisplayFormat {
        SUMMARY, DETAILS
    }

    public enum NoteLoadingState {
        LOADING, LOADED, ERROR
    }

    public static class PatientNoteItem {
        private final Optional mPatientNote;
        private NoteDisplayFormat mDisplayFormat = NoteDisplayFormat.SUMMARY;

        public PatientNoteItem(Optional patientNote) {
            mPatientNote = patientNote;
        }

        public Optional getPatientNote() {
            return mPatientNote;
        }

        public NoteDisplayFormat getDisplayFormat() {
            return mDisplayFormat;
        }

        public void setDisplayFormat(NoteDisplayFormat displayFormat) {
            mDisplayFormat = displayFormat;
        }
    }

    public interface PatientNoteViewModelListener {
        PatientNoteViewModelListener NULL_INSTANCE = new PatientNoteViewModelListener() {

            @Override
            public void noteDisplayFormatChanged() {
            }

            @Override
            public void loadingStateChanged() {
            }

            @Override
            public void alertDisplayFormatChanged() {
            }
        };

        void loadingStateChanged();

        void noteDisplayFormatChanged();

        void alertDisplayFormatChanged();
    }
}
