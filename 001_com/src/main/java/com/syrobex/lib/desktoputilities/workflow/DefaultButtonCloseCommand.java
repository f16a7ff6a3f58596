package com.syrobex.lib.desktoputilities.workflow;

/**
 * Labels that replace the closing dialog's save, discard and cancel buttons; a null label keeps
 * the dialog's own.
 */
public class DefaultButtonCloseCommand {

    private final String mSaveLabel;

    private final String mDiscardLabel;

    private final String mCancelLabel;

    public DefaultButtonCloseCommand(String saveLabel, String discardLabel, String cancelLabel) {
        mSaveLabel = saveLabel;
        mDiscardLabel = discardLabel;
        mCancelLabel = cancelLabel;
    }

    public String getSaveLabel() {
        return mSaveLabel;
    }

    public String getDiscardLabel() {
        return mDiscardLabel;
    }

    public String getCancelLabel() {
        return mCancelLabel;
    }
}
