/*
 * Transformer that turns each predicate source into its predicate for the stored application name,
 * for CompositeSessionPredicate.
 */
package Viewer.Session;

import org.apache.commons.collections.Transformer;

class SessionPredicateByName
implements Transformer
{
	final String name;
	final CompositeSessionPredicate owner;

	SessionPredicateByName(CompositeSessionPredicate owner, String name)
	{
		this.owner = owner;
		this.name = name;
	}

	@Override
	public Object transform(Object input)
	{
		return ((SessionPredicateSource)input).getPredicate(name);
	}
}
