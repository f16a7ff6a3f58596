/*
 * Reacts to the MPR mode toggle by passing the toggle's new selected state to the panel's current
 * layout choice.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MprModeCheckListener implements ActionListener {
	final MprModeLayoutPanel panel;

	MprModeCheckListener(MprModeLayoutPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.currentLayout.onSelected(panel.mprModeButton.isSelected());
	}
}
