package com.syrobex.viewer.layout.protocol.ui;

/**
 * Runnable that resets the applied protocol timeline when it runs.
 */
class DisposeTask implements Runnable {
	final ProtocolPreviewCallbacks callbacks;

	DisposeTask(final ProtocolPreviewCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public void run() {
		callbacks.controller.getLayout().resetAppliedProtocol();
	}
}
