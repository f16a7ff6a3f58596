/*
 * Runnable that calls reconnectionSuccessful on each listener returned by the owner's
 * copyListeners.
 */
package com.syrobex.viewer.im.xmpp;

class ReconnectionSuccessNotifier implements Runnable {

	final ChatConnection owner;

	ReconnectionSuccessNotifier(ChatConnection owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		for (ChatConnectionListener listener : owner.copyListeners()) {
			listener.reconnectionSuccessful();
		}
	}

}
