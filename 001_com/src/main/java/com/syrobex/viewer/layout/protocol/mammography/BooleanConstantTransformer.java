/*
 * Ignores its input and returns the same boolean, fixed at construction and autoboxed on return.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import org.apache.commons.collections.Transformer;

final class BooleanConstantTransformer implements Transformer
{
	final boolean value;

	BooleanConstantTransformer(boolean value)
	{
		this.value = value;
	}

	@Override
	public Object transform(Object object)
	{
		return value;
	}
}
