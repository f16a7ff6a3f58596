/*
 * Ties the comparison auto-save box to the auto-save box, so the comparison box can be checked
 * only while auto-save is checked.
 */
package com.syrobex.viewer.presentation;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AutoSaveCheckBoxListener implements ChangeListener {
	final JCheckBox autoSaveBox;
	final JCheckBox comparisonBox;

	AutoSaveCheckBoxListener(JCheckBox autoSaveBox, JCheckBox comparisonBox) {
		this.autoSaveBox = autoSaveBox;
		this.comparisonBox = comparisonBox;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Clearing auto-save also clears the comparison box, so the comparison box never stays
		// checked while disabled.
		if (!this.autoSaveBox.isSelected()) {
			this.comparisonBox.setSelected(false);
		}
		this.comparisonBox.setEnabled(this.autoSaveBox.isSelected());
	}
}
