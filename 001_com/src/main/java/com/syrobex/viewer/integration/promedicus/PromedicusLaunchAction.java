/*
 * Toolbar action for the selected tools; performing it forwards the unchanged action event to the
 * feature's context server handler.
 */
package com.syrobex.viewer.integration.promedicus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PromedicusLaunchAction extends AbstractAction {
	final PromedicusFrameExtender frameExtender;
	
	PromedicusLaunchAction(PromedicusFrameExtender frameExtender) {
		this.frameExtender = frameExtender;
	}
	
	@Override
	public void actionPerformed(final ActionEvent event) {
		frameExtender.integration.getContextServer().handle(event);
	}
}
