/*
 * Runnable that calls onAuthenticated with the stored address and discovered features on each
 * listener returned by the owner's copyListeners.
 */
package com.syrobex.viewer.im.xmpp;

class FeaturesNotifier implements Runnable {

	final ChatConnection owner;
	final String address;
	final ChatConnectionFeatures features;

	FeaturesNotifier(ChatConnection owner, String address, ChatConnectionFeatures features) {
		this.owner = owner;
		this.address = address;
		this.features = features;
	}

	@Override
	public void run() {
		for (ChatConnectionListener listener : owner.copyListeners()) {
			listener.onAuthenticated(address, features);
		}
	}

}
