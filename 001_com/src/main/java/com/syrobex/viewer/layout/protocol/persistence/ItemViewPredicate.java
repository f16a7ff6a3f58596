/*
 * Predicate that is true for a ProtocolDefinition referencing the view whose UUID the held item
 * carries. PrivateItemChangeListener creates one for each private-item change and gives it to the
 * active repository's removeMatching.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.google.common.base.Predicate;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;

final class ItemViewPredicate implements Predicate {

	final PrivateItemChangeListener listener;
	private final ProtocolItem2 item;

	public ItemViewPredicate(final PrivateItemChangeListener listener, final ProtocolItem2 item) {
		this.listener = listener;
		this.item = item;
	}

	public boolean matchesItemView(final ProtocolDefinition protocol) {
		// An item without a UUID matches no protocol.
		if (item.getUuid() == null) {
			return false;
		}
		return ProtocolDefinition.referencesView(protocol, item.getUuid());
	}

	@Override
	public boolean apply(Object object) {
		return matchesItemView((ProtocolDefinition)object);
	}
}
