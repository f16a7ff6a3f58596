package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Gui.Mainframe.SearchFrame;

/**
 * Hands the menu to the search frame it was built with, whose extenders add their items to it.
 */
public class SeriesMenuEnabler 
{
	private final SearchFrame visibilityChecker;

	public SeriesMenuEnabler(SearchFrame visibilityChecker) {
		this.visibilityChecker = visibilityChecker;
	}

	public boolean isVisible(SearchMenuType topType, MinimalMenuInterface membersSubMenuBuilder) {
		return this.visibilityChecker.addMenu(topType, membersSubMenuBuilder);
	}
}
