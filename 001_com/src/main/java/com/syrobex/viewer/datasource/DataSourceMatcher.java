package com.syrobex.viewer.datasource;

import DataModels.SearchFramework.Match;

/**
 * Named refinement step applied to a search match.
 */
public interface DataSourceMatcher 
{
	String getName ();

	/**	Refine the given match.
	 * @param match - the match to refine.
	 * @return the refined match.
	*/
	Match refine (Match match);
}
