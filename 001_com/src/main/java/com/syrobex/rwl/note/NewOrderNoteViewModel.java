/*
 * Holds the state of the new-order-note form: the active display state, the note text, the
 * selected audiences, the alert flag, the Add-enabled flag and a pending error flag. Changing the
 * edit state, the text or an audience selection notifies the one registered listener, which by
 * default does nothing. Add is enabled only when at least one audience is selected, the form state
 * is active and the trimmed text is non-empty.
 */
package com.syrobex.rwl.note;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.user.JobFunctionType;

import java.util.List;

public class NewOrderNoteViewModel {
    private NewOrderNoteViewModelListener mViewModelListener;
    private EditNoteState mEditNoteState;
    /**
     * Every key of the audience registry, in its iteration order, assigned in the static block at
     * the end of the class.
     */
    public static final ImmutableList<JobFunctionType> DEFAULT_AUDIENCE_LIST;
    private final List<JobFunctionType> mSelectedAudienceList;
    private String mNoteText;
    private boolean mIsFlaggedAsAlert;
    private boolean mAddNoteActionEnabled;
    private boolean mErrorAddingNote;

    public NewOrderNoteViewModel() {
        // A no-op listener lets the setters run before setListener is called.
        this.mViewModelListener = NewOrderNoteViewModelListener.NULL_INSTANCE;
        this.mEditNoteState = EditNoteState.SHOW_NEW_BUTTON;
        this.mSelectedAudienceList = Lists.newArrayList();
        this.mIsFlaggedAsAlert = false;
        this.mAddNoteActionEnabled = false;
        this.mErrorAddingNote = false;
        // Leaves every default audience selected, the text empty and Add disabled.
        this.resetNoteData();
    }

    public void setListener(NewOrderNoteViewModelListener viewModelListener) {
        this.mViewModelListener = viewModelListener;
    }

    public EditNoteState getEditNoteState() {
        return this.mEditNoteState;
    }

    public void setEditNoteState(EditNoteState editNoteState) {
        this.mEditNoteState = editNoteState;
        // The listener is notified after the field is updated, so it reads the new state.
        this.mViewModelListener.editNoteStateChanged();
    }

    public ImmutableList<JobFunctionType> getAudienceList() {
        return NewOrderNoteViewModel.DEFAULT_AUDIENCE_LIST;
    }

    public ImmutableList<JobFunctionType> getSelectedAudienceList() {
        // Returns a copy, so callers cannot change the selection through it.
        return ImmutableList.copyOf(this.mSelectedAudienceList);
    }

    public void setAudienceSelectionState(JobFunctionType jobFunctionType, boolean isSelected) {
        if (isSelected) {
            // No duplicate check is made; remove drops one occurrence.
            this.mSelectedAudienceList.add(jobFunctionType);
        } else {
            this.mSelectedAudienceList.remove(jobFunctionType);
        }
        this.updateAddButtonState();
    }

    private static void resetAudienceList(List<JobFunctionType> audienceList) {
        audienceList.clear();
        audienceList.addAll(NewOrderNoteViewModel.DEFAULT_AUDIENCE_LIST);
    }

    public String getNoteText() {
        return this.mNoteText;
    }

    public void setNoteText(String noteText) {
        this.mNoteText = noteText;
        this.updateAddButtonState();
    }

    private void updateAddButtonState() {
        this.setAddNoteActionEnabled(this.isValidNote());
    }

    public boolean isValidNote() {
        // Example: in SHOW_NEW_FORM with audiences selected, text "  " trims to empty and gives
        // false, while text "x" gives true.
        return !this.mSelectedAudienceList.isEmpty() && this.hasUnsavedData();
    }

    public boolean isAddNoteActionEnabled() {
        return this.mAddNoteActionEnabled;
    }

    private void setAddNoteActionEnabled(boolean isEnabled) {
        this.mAddNoteActionEnabled = isEnabled;
        this.mViewModelListener.editNoteAddButtonStateChanged();
    }

    public boolean isNoteFlaggedAsAlert() {
        return this.mIsFlaggedAsAlert;
    }

    public void setNoteFlaggedAsAlert(boolean isFlaggedAsAlert) {
        this.mIsFlaggedAsAlert = isFlaggedAsAlert;
    }

    public void resetNoteData() {
        // Sets fields directly without notifying the listener; a view sees these values on its
        // next rebuild.
        this.mNoteText = "";
        resetAudienceList(this.mSelectedAudienceList);
        this.mIsFlaggedAsAlert = false;
        this.mAddNoteActionEnabled = false;
    }

    public boolean isErrorAddingNote() {
        return this.mErrorAddingNote;
    }

    public void setErrorAddingNote(boolean errorAddingNote) {
        this.mErrorAddingNote = errorAddingNote;
    }

    public boolean hasUnsavedData() {
        // Outside the form state, leftover text does not count as unsaved.
        if (this.mEditNoteState != EditNoteState.SHOW_NEW_FORM) {
            return false;
        }
        return this.mNoteText.trim().length() > 0;
    }

    static {
        DEFAULT_AUDIENCE_LIST = ImmutableList.copyOf(NoteWorklistFeature.AUDIENCE_REGISTRY.keySet());
    }

    public enum EditNoteState {
        SHOW_NEW_FORM, SHOW_NEW_BUTTON, SHOW_IN_TRANSIT
    }

    public interface NewOrderNoteViewModelListener {

        void editNoteStateChanged();

        void editNoteAddButtonStateChanged();

        NewOrderNoteViewModelListener NULL_INSTANCE = new NewOrderNoteViewModelListener() {
            @Override
            public void editNoteStateChanged() {
            }

            @Override
            public void editNoteAddButtonStateChanged() {
            }
        };
    }
}
