/*
 * Turns an action into a combo-box row. Each createComponent call builds a new opaque checkbox
 * labelled with the action's "Name" value and enabled like the action, sized for the given scale
 * factor.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

final class CheckBoxItem implements ComboItem {
	final Action action;

	CheckBoxItem(final Action action) {
		this.action = action;
	}

	@Override
	public JComponent createComponent(final ScaleFactor scaleFactor) {
		final JCheckBox checkBox = new JCheckBox((String) action.getValue("Name"));
		checkBox.setOpaque(true);
		checkBox.setEnabled(action.isEnabled());
		// The tick mirrors the comparison flag stored on the action; an action with no flag yet
		// gets false stored and shows unticked.
		checkBox.setSelected(ComparisonActionControl.getComparisonFlag(action));
		ResolutionManager.setFontAndIconSize(checkBox, scaleFactor);
		return checkBox;
	}

	@Override
	public Action getAction() {
		return action;
	}

}
