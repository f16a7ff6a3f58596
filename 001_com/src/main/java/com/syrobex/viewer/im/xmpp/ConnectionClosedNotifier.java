/*
 * Runnable that calls connectionClosed on each listener returned by the owner's copyListeners.
 */
package com.syrobex.viewer.im.xmpp;

class ConnectionClosedNotifier implements Runnable {

	final ChatConnection owner;

	ConnectionClosedNotifier(ChatConnection owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		for (ChatConnectionListener listener : owner.copyListeners()) {
			listener.connectionClosed();
		}
	}

}
