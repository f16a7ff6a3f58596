/*
 * Turns a roster selection into a dialog outcome: a chosen entry confirms the dialog and a null
 * entry cancels it.
 */
package com.syrobex.viewer.im.chat;

import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RosterContactListener;

class NewChatSelectionListener implements RosterContactListener {
    final NewChatDialog dialog;

    NewChatSelectionListener(NewChatDialog owner) {
        this.dialog = owner;
    }

    @Override
    public void contactSelected(RosterItem entry) {
        dialog.selectedEntry = entry;

        // Cancel may only close an open popup and leave the dialog open.
        if (dialog.selectedEntry == null) {
            dialog.cancel();
        } else {
            dialog.ok();
        }
    }
}
