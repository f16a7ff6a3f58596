/*
 * Relays each model change event to its group button so the labels repaint with the latest count
 * text.
 */
package com.syrobex.viewer.im.roster;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ButtonStateListener implements ChangeListener {
	
	final GroupToggleButton button;
	
	ButtonStateListener(GroupToggleButton groupButton) {
		this.button = groupButton;
	}
	
	public void stateChanged(ChangeEvent event) {
		this.button.refreshText();
	}
}
