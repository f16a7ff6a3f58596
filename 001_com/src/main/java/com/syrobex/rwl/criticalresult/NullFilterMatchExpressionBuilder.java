package com.syrobex.rwl.criticalresult;

import DataModels.SearchFramework.Match;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;

/**
 * Builds no filter into the server query: the critical results tab lists the orders of the user's
 * critical results, which are found without a worklist query.
 */
public class NullFilterMatchExpressionBuilder extends GenericFilterMatchExpressionBuilder {

	public NullFilterMatchExpressionBuilder() {
		super(ImmutableList.of(), CriticalResultsTableColumn.PRIORITY);
	}

	@Override
	protected Match addWireConstraint(Match match, MatchConverterLookup converterLookup) {
		return match;
	}
}
