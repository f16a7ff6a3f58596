/*
 * Runnable that delivers one item-change event to the repository's registered listeners, which are
 * held as the keys of its listeners map.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.viewer.layout.protocol.ProtocolItem;

import java.util.Set;

class ProtocolItemRepositoryNotifier implements Runnable {

	final ProtocolItemRepository repository;
	final ProtocolItem protocol;
	final ProtocolItemRepositoryEvent event;

	ProtocolItemRepositoryNotifier(ProtocolItemRepository repository,
								   ProtocolItem protocol,
								   ProtocolItemRepositoryEvent event) {
		this.repository = repository;
		this.protocol = protocol;
		this.event = event;
	}

	@Override
	public void run() {
		// Listeners are read when run executes, not when the notifier is built, and each listener
		// gets the same item and event.
		for (ProtocolItemRepositoryListener listener : (Set<ProtocolItemRepositoryListener>) repository.listeners.keySet()) {
			listener.onProtocolItemChanged(protocol, event);
		}
	}
}
