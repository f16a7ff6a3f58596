package com.syrobex.viewer.layout.protocol.ui;

/**
 * Runnable that disposes the view when it runs.
 */
class DisposeTask implements Runnable {
	final ProtocolPreviewCallbacks callbacks;

	DisposeTask(final ProtocolPreviewCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public void run() {
		callbacks.controller.getView().dispose();
	}
}
