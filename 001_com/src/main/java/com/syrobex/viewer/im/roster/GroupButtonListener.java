/*
 * Tells the roster view to announce its selected group whenever a group button fires an action.
 */
package com.syrobex.viewer.im.roster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GroupButtonListener implements ActionListener {
	
	final GroupedRosterView owner;
	
	GroupButtonListener(GroupedRosterView owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		if (!(event.getSource() instanceof GroupToggleButton)) {
			return;
		}
		// Actions also fire when a toggle is deselected; only a selected button triggers
		// notification.
		if (!((GroupToggleButton) event.getSource()).isSelected()) {
			return;
		}
		this.owner.notifySelection();
	}
}
