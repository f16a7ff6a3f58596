/*
 * Renders an action as a combo row. Each call builds a new opaque label from the action's "Name"
 * and "SmallIcon" values, with 3 pixels of empty border above and below and 2 at the sides, and
 * font size set for the scale factor. Unlike CheckBoxItem, it does not copy the action's enabled
 * state.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

final class LabelItem implements ComboItem {
	final Action action;

	LabelItem(final Action action) {
		this.action = action;
	}

	@Override
	public JComponent createComponent(final ScaleFactor scaleFactor) {
		final JLabel label = new JLabel((String) action.getValue("Name"));
		label.setIcon((Icon) action.getValue("SmallIcon"));
		label.setBorder(BorderFactory.createEmptyBorder(3, 2, 3, 2));
		label.setOpaque(true);
		ResolutionManager.setFontSize(label, scaleFactor);
		return label;
	}

	@Override
	public Action getAction() {
		return action;
	}
}
