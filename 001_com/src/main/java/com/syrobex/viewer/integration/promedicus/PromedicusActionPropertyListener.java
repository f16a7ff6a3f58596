/*
 * Watches one shared tool action and re-runs applyActionProperties onto the primary or secondary
 * toolbar action whose command matches it. Both checks run, so a tool chosen as both primary and
 * secondary updates both buttons.
 */
package com.syrobex.viewer.integration.promedicus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

class PromedicusActionPropertyListener implements PropertyChangeListener {
	final Action action;
	final PromedicusFrameExtender frameExtender;
	
	PromedicusActionPropertyListener(PromedicusFrameExtender frameExtender, Action action) {
		this.frameExtender = frameExtender;
		this.action = action;
	}
	
	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		if (action.getValue(Action.ACTION_COMMAND_KEY).equals(frameExtender.primaryAction.getValue(Action.ACTION_COMMAND_KEY))) {
			PromedicusFrameExtender.applyActionProperties(frameExtender.primaryAction, action, frameExtender.mainframe.getToolBar());
		}
		
		if (action.getValue(Action.ACTION_COMMAND_KEY).equals(frameExtender.secondaryAction.getValue(Action.ACTION_COMMAND_KEY))) {
			PromedicusFrameExtender.applyActionProperties(frameExtender.secondaryAction, action, frameExtender.mainframe.getToolBar());
		}
	}
}
