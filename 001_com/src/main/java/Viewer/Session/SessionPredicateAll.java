/*
 * Transformer that turns each predicate source into its all-sessions predicate, for
 * CompositeSessionPredicate.
 */
package Viewer.Session;

import org.apache.commons.collections.Transformer;

class SessionPredicateAll
implements Transformer
{
	final CompositeSessionPredicate owner;

	SessionPredicateAll(CompositeSessionPredicate owner)
	{
		this.owner = owner;
	}

	@Override
	public Object transform(Object input)
	{
		return ((SessionPredicateSource)input).getAllPredicate();
	}
}
