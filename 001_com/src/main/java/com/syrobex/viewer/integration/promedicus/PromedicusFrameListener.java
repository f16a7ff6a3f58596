package com.syrobex.viewer.integration.promedicus;

import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

/**
 * Removes the preference refresh listener when the frame closes, so a closed frame is not
 * refreshed.
 */
class PromedicusFrameListener implements WorkflowContextConsumer {
	final PromedicusFrameExtender frameExtender;
	
	PromedicusFrameListener(PromedicusFrameExtender frameExtender) {
		this.frameExtender = frameExtender;
	}
	
	@Override
	public void accept(final ViewerFrame2 mainframe) {
		mainframe.getSession().removeEventListener(ProMedicusEvent.class, frameExtender.eventListener);
	}
}
