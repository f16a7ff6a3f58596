/*
 * Runs when the typing idle timer expires and re-enables the tracker, which signals paused to its
 * listeners.
 */
package com.syrobex.viewer.im.chat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IdleTimeoutListener implements ActionListener {

	final TypingStateTracker owner;

	IdleTimeoutListener(TypingStateTracker owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		owner.setEnabled(true);
	}

}
