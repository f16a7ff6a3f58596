package com.syrobex.lib.desktoputilities.workflow;

/**
 * The button labels of a closing dialog; without a save label the dialog has no save button.
 */
public class ConfirmationDialogLabels {

    private final String mSaveLabel;

    private final String mDontSaveLabel;

    private final String mCancelLabel;

    public ConfirmationDialogLabels(String saveLabel, String dontSaveLabel, String cancelLabel) {
        mSaveLabel = saveLabel;
        mDontSaveLabel = dontSaveLabel;
        mCancelLabel = cancelLabel;
    }

    public String getSaveLabel() {
        return mSaveLabel;
    }

    public String getDontSaveLabel() {
        return mDontSaveLabel;
    }

    public String getCancelLabel() {
        return mCancelLabel;
    }
}
