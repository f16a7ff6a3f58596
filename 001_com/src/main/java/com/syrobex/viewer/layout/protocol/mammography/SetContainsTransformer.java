/*
 * Turns each input into a Boolean saying whether the held set contains it.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import java.util.Set;

import org.apache.commons.collections.Transformer;

final class SetContainsTransformer implements Transformer
{
	final Set set;

	SetContainsTransformer(Set set)
	{
		this.set = set;
	}

	@Override
	public Object transform(Object input)
	{
		return set.contains(input);
	}
}
