package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.viewer.layout.protocol.ProtocolItem;
import com.syrobex.viewer.layout.protocol.ProtocolView;

/**
 * When a private view changes, active protocols that match its UUID are removed.
 */
class PrivateItemChangeListener implements ProtocolItemRepositoryListener {

	final ProtocolRepositoryManager manager;

	PrivateItemChangeListener(final ProtocolRepositoryManager manager) {
		this.manager = manager;
	}

	public void onPrivateItemChanged(final ProtocolView item, final ProtocolItemRepositoryEvent event) {
		manager.activeRepository.removeMatching(new ItemViewPredicate(this, item));
	}
	
	@Override
	public void onProtocolItemChanged(final ProtocolItem item, final ProtocolItemRepositoryEvent event) {
		onPrivateItemChanged((ProtocolView)item, event);
	}
}
