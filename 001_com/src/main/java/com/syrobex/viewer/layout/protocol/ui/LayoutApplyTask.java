package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.ChronologyTag;
import MelvaVo.Study2;

/**
 * Runnable that sets the study for the chronology tag on the layout when it runs.
 */
class LayoutApplyTask implements Runnable {
	final ChronologyTag viewerState;
	final Study2 option;
	final ProtocolPreviewCallbacks callbacks;

	LayoutApplyTask(final ProtocolPreviewCallbacks callbacks, final ChronologyTag viewerState, final Study2 option) {
		this.callbacks = callbacks;
		this.viewerState = viewerState;
		this.option = option;
	}

	@Override
	public void run() {
		callbacks.controller.getLayout().setChronologyTag(viewerState, option);
	}
}
