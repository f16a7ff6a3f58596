/*
 * Action that takes the input component's text, clears the field, then passes the text to the
 * owning panel's sendText.
 */
package com.syrobex.viewer.im.chat;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.JTextComponent;

class SendMessageAction extends AbstractAction {

	final JTextComponent input;
	final ChatPanel owner;
	final String name;

	SendMessageAction(ChatPanel owner, String name, JTextComponent inputComponent) {
		this.owner = owner;
		this.name = name;
		this.input = inputComponent;
		putValue(Action.NAME, name);
		putValue(Action.ACTION_COMMAND_KEY, name);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		String text = input.getText();
		// The field is emptied before sending, and empty text is passed on unchecked.
		input.setText("");
		owner.sendText(text);
	}
}
