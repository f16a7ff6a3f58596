/*
 * Combines several predicate sources into one. Each lookup maps every held source through a
 * transformer, either by application name or for all, and merges the resulting predicates with
 * CompositePredicate.all.
 */
package Viewer.Session;

import DataStructures.CollectionUtilities;

import com.syrobex.tools.lib.CompositePredicate;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class CompositeSessionPredicate
implements SessionPredicateSource
{
	private final List predicates = new ArrayList();

	public CompositeSessionPredicate(List predicates)
	{
		// The list is copied, so later changes to the caller's list do not affect this composite;
		// its elements must be SessionPredicateSource, or the transformers' casts fail.
		this.predicates.addAll(predicates);
	}

	@Override
	public Predicate getPredicate(String appName)
	{
		return combine(new SessionPredicateByName(this, appName));
	}

	@Override
	public Predicate getAllPredicate()
	{
		return combine(new SessionPredicateAll(this));
	}

	private Predicate combine(Transformer conversion)
	{
		return CompositePredicate.all(CollectionUtilities.collect(predicates, conversion));
	}
}
