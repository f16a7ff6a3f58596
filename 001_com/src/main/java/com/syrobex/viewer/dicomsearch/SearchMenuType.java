/*
 * Two distinct menu type constants, one for series menus and one for study menus.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.MenuType;

public class SearchMenuType extends MenuType 
{
	public static final SearchMenuType SERIES_TYPE = new SearchMenuType();
	public static final SearchMenuType STUDY_TYPE = new SearchMenuType();
}
