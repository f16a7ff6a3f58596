package com.syrobex.viewer.im;

import GuiUtilities.LookAndFeel.Theme.MetalThemeEditor;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.lib.preferences.NullPreferenceNodeInterface;

import javax.swing.JFrame;

final class LocationPromptDemo implements Runnable {

	@Override
	public void run() {
		ThemeUtils.installTheme(MetalThemeFactory.Theme.DARK);
        MetalThemeEditor.getInstance().setEnabled(true);

		JFrame parent = new JFrame("empty frame");
		parent.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		new LocationPromptDialog(parent, new NullPreferenceNodeInterface()).setVisible(true);
		System.exit(0);
	}

}
