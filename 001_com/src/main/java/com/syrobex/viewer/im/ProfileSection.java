package com.syrobex.viewer.im;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public interface ProfileSection {

	public static final ProfileSection NONE = new NullProfileSection();

	public JPanel getPanel();

	public void setEnabled(boolean value);

	public void bind(ProfileLoadListener listener);

	public void addToTabs(JTabbedPane pane);

}
