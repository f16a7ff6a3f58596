package com.syrobex.viewer.layout.protocol.ui;

/**
 * Runnable that applies the prior protocol timeline when enabled is true and drops the priors otherwise.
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
			callbacks.controller.getLayout().usePriorProtocolTimeline();

		} else {
			callbacks.controller.getLayout().useNoPriorProtocolTimeline();
		}
	}

}
