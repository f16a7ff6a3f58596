/*
 * Runs filtering using a builder that produces the match on demand.
 */
package com.syrobex.lib.desktoputilities.filtering;

public interface FilterEngine {
	void doFilter(MatchExpressionBuilder matchExpressionBuilder);
}
