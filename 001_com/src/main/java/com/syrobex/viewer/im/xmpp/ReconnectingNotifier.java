/*
 * Runnable that passes the stored seconds value to reconnectingIn on each listener returned by the
 * owner's copyListeners.
 */
package com.syrobex.viewer.im.xmpp;

class ReconnectingNotifier implements Runnable {
	final ChatConnection owner;
    final int seconds;


	ReconnectingNotifier(ChatConnection owner, int seconds) {
		this.owner = owner;
		this.seconds = seconds;
	}

	@Override
	public void run() {
		for (ChatConnectionListener listener : owner.copyListeners()) {
			listener.reconnectingIn(seconds);
		}
	}

}
