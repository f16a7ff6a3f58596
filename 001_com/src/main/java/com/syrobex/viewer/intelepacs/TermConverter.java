/*
 * Converts a search Term into a query string and names its attribute.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Term;

interface TermConverter
{
	public String buildQuery(Term term);

	public String getName();
}
