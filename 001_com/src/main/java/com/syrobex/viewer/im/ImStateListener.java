/*
 * Binds the controller to the lifecycle registry: stop drops the login and hides chats, start
 * reconnects, dispose unregisters listeners and disposes the connection.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.LifecycleListener;

class ImStateListener implements LifecycleListener {

	final ImController controller;

	ImStateListener(ImController controller2) {
		this.controller = controller2;
	}

	@Override
	public void onStop() {
		controller.ensureConnected();
		controller.hideChats();
	}

	@Override
	public void onStart() {
		controller.reconnect();
	}

	@Override
	public void onDispose() {
		controller.unregisterListeners();
	}
}
