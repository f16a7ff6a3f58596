package com.syrobex.viewer.layout.protocol.ui;

/**
 * Runnable that shows the view when enabled is true and hides it otherwise.
 */
class SetEnabledTask implements Runnable {
	final boolean enabled;
	final ProtocolPreviewCallbacks callbacks;

	SetEnabledTask(final ProtocolPreviewCallbacks callbacks, final boolean enabled) {
		this.callbacks = callbacks;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		if (enabled) {
			callbacks.controller.getView().show();

		} else {
			callbacks.controller.getView().hide();
		}
	}

}
