/*
 * Toggle model that carries a roster group filter and its formatted count text. updateCount
 * reformats the text and fires a change so listening buttons refresh.
 */
package com.syrobex.viewer.im.roster;

import javax.swing.JToggleButton;

class GroupButtonModel extends JToggleButton.ToggleButtonModel {
	
	private final RosterGroupFilter entry;
	private final LabelFormatter formatter;
	private String countText;
	
	public GroupButtonModel(RosterGroupFilter entry, LabelFormatter formatter) {
		this.entry = entry;
		// Placeholder shown until the first updateCount call.
		this.countText = "0";
		this.formatter = formatter;
	}

	public RosterGroupFilter getEntry() {
		return this.entry;
	}

	public void updateCount(int availableCount, int count) {
		this.countText = this.formatter.format(availableCount, count);
		fireStateChanged();
	}

	public String getCountText() {
		return this.countText;
	}
}
