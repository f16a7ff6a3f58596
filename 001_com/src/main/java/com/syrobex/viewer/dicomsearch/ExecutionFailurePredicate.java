/*
 * Selects entries of a per-source result map whose value is an ExecutionException, letting
 * RelatedSeriesResultListener pick out the data sources whose search failed.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.ExecutionException;

import java.util.Map;

import org.apache.commons.collections.Predicate;

class ExecutionFailurePredicate implements Predicate {
	final RelatedSeriesResultListener owner;

	ExecutionFailurePredicate(RelatedSeriesResultListener owner) {
		this.owner = owner;
	}

	public boolean evaluate(Object object) {
		return ((Map.Entry)object).getValue() instanceof ExecutionException;
	}
}
