/*
 * Maps each key to its value in the shared map and throws UnmappedKeyException for keys it does
 * not hold.
 */
package com.syrobex.viewer.layout.protocol.mammography;

class KeyToStringTransformer
	extends MapTransformer
{
	KeyToStringTransformer(BidirectionalEnumMap converter)
	{
		super(converter);
	}
	@Override
	public Object transform(Object input)
	{
		return converter.toValue(input);
	}
}
