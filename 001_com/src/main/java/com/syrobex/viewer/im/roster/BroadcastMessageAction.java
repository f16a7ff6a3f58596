/*
 * Swing action, labelled for sending a broadcast, that forwards each trigger to the handler's
 * broadcastMessage and keeps no other state.
 */
package com.syrobex.viewer.im.roster;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class BroadcastMessageAction extends AbstractAction {

    final ChatActionHandler handler;

    BroadcastMessageAction(ChatActionHandler handler) {
        this.handler = handler;
        putValue(NAME, "Send broadcast message...");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        handler.broadcastMessage();
    }
}
