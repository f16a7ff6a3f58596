/*
 * Session listener registered for ProMedicusEvent; any event it receives makes the frame extender
 * re-apply the saved primary and secondary tools.
 */
package com.syrobex.viewer.integration.promedicus;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class PromedicusRefreshListener implements EventListener {
	final PromedicusFrameExtender frameExtender;
	
	PromedicusRefreshListener(PromedicusFrameExtender frameExtender) {
		this.frameExtender = frameExtender;
	}
	
	@Override
	public void eventReceived(EventObject event) {
		frameExtender.refreshSelectedActions();
	}
}
