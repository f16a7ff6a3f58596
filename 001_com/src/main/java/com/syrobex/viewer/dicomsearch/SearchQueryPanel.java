package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.QueryPanel;

import java.util.List;

/**
 * A query panel that supplies its results as a list.
 */
public abstract class SearchQueryPanel extends QueryPanel
{
	/**
	 * Returns the results of the query as a list.
	 */
	public abstract List getResults();
}
