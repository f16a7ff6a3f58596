/*
 * Runs when the main frame closes and removes the extender's refresh listener from the session,
 * undoing the registration made in the extender's constructor.
 */
package com.syrobex.viewer.integration.promedicus;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

class PromedicusFrameListener implements WorkflowContextConsumer {
	final PromedicusFrameExtender frameExtender;
	
	PromedicusFrameListener(PromedicusFrameExtender frameExtender) {
		this.frameExtender = frameExtender;
	}
	
	@Override
	public void accept(final ViewingFrame mainframe) {
		mainframe.getSession().removeEventListener(ProMedicusEvent.class, frameExtender.eventListener);
	}
}
