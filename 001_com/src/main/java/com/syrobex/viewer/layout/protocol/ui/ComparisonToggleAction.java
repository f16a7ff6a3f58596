/*
 * Each time it fires while enabled, inverts the comparison flag stored on itself and sets the
 * control's viewer visible exactly when the new flag is true. A disabled action changes nothing.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ComparisonToggleAction extends AbstractAction {
	final ComparisonActionControl control;

	ComparisonToggleAction(final ComparisonActionControl control, final String text) {
		super(text);
		this.control = control;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		final boolean selected = ComparisonActionControl.getComparisonFlag(this);
		control.viewer.setVisible(!selected);
		ComparisonActionControl.setComparisonFlag(this, !selected);
	}
}
