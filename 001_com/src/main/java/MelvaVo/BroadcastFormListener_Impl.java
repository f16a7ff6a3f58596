/*
 * Keeps the dialog's selected set, the picker's check state and the Send action's enablement in
 * step with edits made in the broadcast form. Those edits are removing a recipient or changing the
 * message text.
 */
package MelvaVo;

import StringUtilities.StringTrim;

class BroadcastFormListener_Impl implements BroadcastListener {

    final SendBroadcastDialog dialog;

    BroadcastFormListener_Impl(SendBroadcastDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRecipientRemoved(Recipient aRecipient) {
        this.dialog.selected.remove(aRecipient);
        this.dialog.recipientPicker.unselectRecipient(aRecipient);
        this.dialog.refreshSendEnabled();
    }

    @Override
    public void onMessageTextChanged(String aNewValue) {
        this.dialog.message = StringTrim.trim(aNewValue);
        this.dialog.refreshSendEnabled();
    }
}
