package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Gui.Mainframe.SearchFrame;

/**
 * Delegates the menu visibility question to the search frame it was built with.
 */
public class SeriesMenuEnabler 
{
	private final SearchFrame visibilityChecker;

	public SeriesMenuEnabler(SearchFrame visibilityChecker) {
		this.visibilityChecker = visibilityChecker;
	}

	public boolean isVisible(SearchMenuType topType, MinimalMenuInterface membersSubMenuBuilder) {
		return this.visibilityChecker.isVisible(topType, membersSubMenuBuilder);
	}
}
