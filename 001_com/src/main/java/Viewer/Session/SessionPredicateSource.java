/*
 * Provides session predicates either for one application name or for all sessions; DEFAULT uses
 * TruePredicateSource.
 */
package Viewer.Session;

import org.apache.commons.collections.Predicate;

public abstract interface SessionPredicateSource
{
	public static final SessionPredicateSource DEFAULT = new TruePredicateSource();

	public abstract Predicate getAllPredicate();

	public abstract Predicate getPredicate(String appName);
}
