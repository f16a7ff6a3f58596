/*
 * Feeds key presses to a TypingStateTracker.
 */
package com.syrobex.viewer.im.chat;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TypingKeyListener extends KeyAdapter {

	final TypingStateTracker owner;

	TypingKeyListener(TypingStateTracker owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (TypingStateTracker.hasModifierKey(e)) {
			return;
		}
		// Only the first key after idle switches to composing; later keys just restart the timer.
		if (!owner.idleTimer.isRunning()) {
			owner.setEnabled(false);
		}
		owner.idleTimer.restart();
	}
}
