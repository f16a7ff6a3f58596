/*
 * Swing action, named and command-keyed by the given string, that calls the owning panel's
 * fireChatClosed when performed.
 */
package com.syrobex.viewer.im.chat;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ClearChatAction extends AbstractAction {

	final ChatPanel owner;
	final String actionName;

	ClearChatAction(ChatPanel owner, String actionName) {
		this.owner = owner;
		this.actionName = actionName;

		putValue(Action.NAME, actionName);
		putValue(Action.ACTION_COMMAND_KEY, actionName);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.fireChatClosed();
	}

}
