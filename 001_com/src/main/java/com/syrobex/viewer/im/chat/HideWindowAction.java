/*
 * Hides the chat window without closing its conversations, so their tabs remain for when it is
 * shown again.
 */
package com.syrobex.viewer.im.chat;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HideWindowAction extends AbstractAction {
    final ChatWindowManager owner;

    HideWindowAction(ChatWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setWindowVisible(false);
    }
}
