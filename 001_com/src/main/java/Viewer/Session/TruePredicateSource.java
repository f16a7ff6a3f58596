/*
 * Predicate source whose all-sessions and per-application answers are both PredicateUtils.TRUE,
 * whatever the name passed.
 */
package Viewer.Session;

import com.syrobex.tools.lib.PredicateUtils;

import org.apache.commons.collections.Predicate;

final class TruePredicateSource
implements SessionPredicateSource
{
	@Override
	public Predicate getAllPredicate()
	{
		return PredicateUtils.TRUE;
	}

	@Override
	public Predicate getPredicate(String app)
	{
		return PredicateUtils.TRUE;
	}
}
