/*
 * Combo row that returns the same separator component from every createComponent call, ignoring
 * the scale factor. Each getAction call returns a new NoOpAction for this item.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JSeparator;

final class SeparatorItem implements ComboItem {
	private final JSeparator separator;

	SeparatorItem() {
		separator = new SeparatorComponent(this);
	}

	@Override
	public JComponent createComponent(final ScaleFactor scaleFactor) {
		return separator;
	}

	@Override
	public Action getAction() {
		return new NoOpAction(this);
	}

}
