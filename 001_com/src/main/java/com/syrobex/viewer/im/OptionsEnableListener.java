/*
 * Enables the two notification radio buttons only while the clicked checkbox is selected, by
 * passing its state to the page's setOptionsEnabled().
 */
package com.syrobex.viewer.im;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class OptionsEnableListener implements ActionListener {

	final MessagingPreferencesPage owner;
	OptionsEnableListener(MessagingPreferencesPage page){owner=page;}

	@Override
	public void actionPerformed(final ActionEvent ev) {
		final AbstractButton btn = (AbstractButton)ev.getSource();
		final boolean selected = btn.getModel().isSelected();
		owner.setOptionsEnabled(selected);
	}
}
