/*
 * Maps a deserialized protocol item to the instance the repository already holds with the same
 * UUID, and falls back to the item itself when none is found. The manager registers instances per
 * class in a CompositeObjectResolver.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.lib.hessian.io.ObjectResolver;
import com.syrobex.viewer.layout.protocol.ProtocolItem;

class ProtocolItemResolver implements ObjectResolver {

	private final ProtocolItemRepository repository;
	
	ProtocolItemResolver(final ProtocolItemRepository repository) {
		// A null repository is rejected at construction rather than on the first resolve.
		if (repository == null) {
			throw new NullPointerException();
		}
		this.repository = repository;
	}
	
	public Object resolveItem(final ProtocolItem protocolItem) {
		ProtocolItem canonicalItem = repository.findItem(protocolItem.getUuid());
		return canonicalItem != null ? canonicalItem : protocolItem;
	}
	
	@Override
	public Object resolve(final Object object) {
		return resolveItem((ProtocolItem)object);
	}
}
