/*
 * ProtocolRepositoryManager registers this on the private repository. On each change it hands the
 * public repository's removeMatching an ItemReferencePredicate that selects step definitions
 * referencing the changed item's view.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.viewer.layout.protocol.ProtocolItem;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;

class PublicItemChangeListener implements ProtocolItemRepositoryListener {

	final ProtocolRepositoryManager manager;

	PublicItemChangeListener(final ProtocolRepositoryManager manager) {
		this.manager = manager;
	}

	public void onPublicItemChanged(final ProtocolItem2 item, final ProtocolItemRepositoryEvent event) {
		manager.publicRepository.removeMatching(new ItemReferencePredicate(this, item));
	}

	@Override
	public void onProtocolItemChanged(final ProtocolItem item, final ProtocolItemRepositoryEvent event) {
		// Items must be ProtocolItem2; any other type throws ClassCastException.
		onPublicItemChanged((ProtocolItem2) item, event);
	}
}
