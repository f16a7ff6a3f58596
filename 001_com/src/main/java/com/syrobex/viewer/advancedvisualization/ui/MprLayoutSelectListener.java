/*
 * Button listener that makes its layout choice the panel's current one, showing the given icon on
 * the panel's MPR mode toggle.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

class MprLayoutSelectListener implements ActionListener {
	final ImageIcon icon;
	final MprLayoutChoice layout;
	final MprModeLayoutPanel panel;

	MprLayoutSelectListener(MprModeLayoutPanel panel, ImageIcon icon, MprLayoutChoice layout) {
		this.panel = panel;
		this.icon = icon;
		this.layout = layout;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.applyLayout(icon, layout);
	}
}
