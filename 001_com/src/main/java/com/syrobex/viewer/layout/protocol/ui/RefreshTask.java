package com.syrobex.viewer.layout.protocol.ui;

/**
 * Runnable that refreshes the layout strategy when it runs.
 */
class RefreshTask implements Runnable {
	final ProtocolPreviewCallbacks callbacks;

	RefreshTask(final ProtocolPreviewCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public void run() {
		callbacks.controller.getLayout().redoProtocolChange();
	}
}
