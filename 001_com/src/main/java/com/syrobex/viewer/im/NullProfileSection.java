package com.syrobex.viewer.im;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

final class NullProfileSection implements ProfileSection {

	@Override
	public void setEnabled(boolean value) {
		// NOTHING TO DO
	}

	@Override
	public void bind(ProfileLoadListener listener) {
		listener.onLoaded();
	}

	@Override
	public JPanel getPanel() {
		return new JPanel();
	}

	@Override
	public void addToTabs(JTabbedPane pane) {
		// NOTHING TO DO
	}

}
