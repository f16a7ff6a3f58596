package com.syrobex.viewer.datasource;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import java.util.Arrays;

/**
 * Builds search matches for the data sources.
 */
public class SearchQueries {

	/**
	 * A match of one clause holding all the terms; with no terms the clause is empty, so the
	 * search is not narrowed.
	 */
	public static Match fromTerms(Term[] terms) {
		return new Match(new Clause(Arrays.asList(terms)));
	}
}
