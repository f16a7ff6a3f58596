/*
 * A button whose text colour is read from the theme's SearchMode.Font.Color key on every updateUI,
 * so it follows look-and-feel switches; a fixed RGB colour is used when the theme lacks that key.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JButton;

class ThemedButton extends JButton {

	final DicomSearchPanel pane;

	ThemedButton(final DicomSearchPanel pane, final String title, final Icon icon) {
		super(title, icon);

		this.pane = pane;
	}

	@Override
	public void updateUI() {
		// The colour is set after super.updateUI, so the look-and-feel defaults do not overwrite
		// it.
		super.updateUI();

		setForeground(ThemeUtils.getThemeColor("SearchMode.Font.Color", new Color(43, 84, 112)));
	}

}// end class ThemedButton
