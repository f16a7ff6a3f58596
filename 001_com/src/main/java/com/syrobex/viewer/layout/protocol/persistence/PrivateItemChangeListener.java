/*
 * Reacts to a change of a private item by giving the manager's active repository an
 * ItemViewPredicate, so removeMatching is applied to protocols that reference the changed item's
 * view.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.viewer.layout.protocol.ProtocolItem;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;

class PrivateItemChangeListener implements ProtocolItemRepositoryListener {

	final ProtocolRepositoryManager manager;

	PrivateItemChangeListener(final ProtocolRepositoryManager manager) {
		this.manager = manager;
	}

	public void onPrivateItemChanged(final ProtocolItem2 item, final ProtocolItemRepositoryEvent event) {
		manager.activeRepository.removeMatching(new ItemViewPredicate(this, item));
	}
	
	@Override
	public void onProtocolItemChanged(final ProtocolItem item, final ProtocolItemRepositoryEvent event) {
		// Registered only on the private repository; reported items are cast to ProtocolItem2, and
		// any other type throws ClassCastException.
		onPrivateItemChanged((ProtocolItem2)item, event);
	}
}
