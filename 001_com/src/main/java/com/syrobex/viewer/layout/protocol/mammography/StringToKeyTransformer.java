/*
 * Maps a name back to its key and throws UnmappedValueException for names not in the map.
 */
package com.syrobex.viewer.layout.protocol.mammography;

class StringToKeyTransformer
extends MapTransformer
{

	StringToKeyTransformer(BidirectionalEnumMap converter) {
		super(converter);
	}

	@Override
	public Object transform(Object name) {
		return converter.toKey(name);
	}
}
