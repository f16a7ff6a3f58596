/*
 * Swing action labelled "Start Chat" that forwards each trigger to the handler's startChat and
 * keeps no other state.
 */
package com.syrobex.viewer.im.roster;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StartChatAction extends AbstractAction {

    final ChatActionHandler handler;

    StartChatAction(ChatActionHandler handler) {
        this.handler = handler;
        putValue(NAME, "Start Chat");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        handler.startChat();
    }
}
