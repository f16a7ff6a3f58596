/*
 * Mirrors picker selections into the dialog. A selected recipient is added to the selected set and
 * the broadcast list, and a deselected one is removed from both. The Send action's enablement is
 * recomputed after each change.
 */
package MelvaVo;

class RecipientSelectionAdapter implements RecipientSelectionListener {

    final SendBroadcastDialog dialog;

    RecipientSelectionAdapter(SendBroadcastDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRecipientDeselected(Recipient aRecipient) {
        this.dialog.selected.remove(aRecipient);
        this.dialog.selectedList.removeRecipient(aRecipient);
        this.dialog.refreshSendEnabled();
    }

    @Override
    public void onRecipientSelected(Recipient aRecipient) {
        this.dialog.selected.add(aRecipient);
        this.dialog.selectedList.addRecipient(aRecipient);
        this.dialog.refreshSendEnabled();
    }
}
