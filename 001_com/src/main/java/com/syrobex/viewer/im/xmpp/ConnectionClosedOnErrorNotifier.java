/*
 * Runnable that passes the stored exception to connectionClosedOnError on each listener returned
 * by the owner's copyListeners.
 */
package com.syrobex.viewer.im.xmpp;

class ConnectionClosedOnErrorNotifier implements Runnable {
	final ChatConnection owner;
    final Exception error;

	ConnectionClosedOnErrorNotifier(ChatConnection owner, Exception error) {
		this.owner = owner;
		this.error = error;
	}

	@Override
	public void run() {
		for (ChatConnectionListener listener : owner.copyListeners()) {
			listener.connectionClosedOnError(error);
		}
	}

}
