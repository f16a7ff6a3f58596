/*
 * Transfer form of a NamedMatch that stores the name, match and contextual flag; readResolve
 * builds a new NamedMatch from those three fields.
 */
package com.syrobex.lib.desktoputilities.filtering.protocol;

import DataModels.SearchFramework.Match;

import com.syrobex.lib.desktoputilities.filtering.NamedMatch;

public class WorklistFilterDefinitionTransferObject1 {

	private String mColumnName;

	private Match mMatch;

	private boolean mContextual;

	public WorklistFilterDefinitionTransferObject1() {
		// deserialize
	}

	public WorklistFilterDefinitionTransferObject1(NamedMatch worklistFilter) {
		mContextual = worklistFilter.isContextual();
		mColumnName = worklistFilter.getName();
		// The stored Match is a new Match built from the filter's own instance, not that instance
		// itself.
		mMatch = new Match(buildMatch(worklistFilter));
	}

	private Match buildMatch(NamedMatch worklistFilter) {
		return worklistFilter.getMatch();
	}

	public NamedMatch readResolve() {
		return new NamedMatch(mColumnName, mMatch, mContextual);
	}
}
