package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.tools.lib.concurrent.easyasync.ChainedAsyncReturn;
import com.syrobex.viewer.layout.protocol.ProtocolItem;

import java.util.UUID;

/**
 * Chain step that promotes a protocol or applies it, depending on who owns it.
 */
class ProtocolOwnerCallback extends ChainedAsyncReturn {
	final LibraryActionsController controller;
	final boolean ownerOnly;
	final UUID ownerId;

	ProtocolOwnerCallback(final LibraryActionsController controller, final AsyncReturn callback,
	    boolean ownerOnly, UUID ownerId) {
		super(callback);
		this.controller = controller;
		this.ownerOnly = ownerOnly;
		this.ownerId = ownerId;
	}

	public void filterProtocol(final ProtocolItem protocol, final AsyncReturn callback) {
		ProtocolResultCallback resultCallback = new ProtocolResultCallback(this, protocol, callback);
		// The edited item (ownerOnly false, same UUID as ownerId) is stored as an update. Every
		// other protocol is created as a new private item. getUuid() must not be null.
		if (!ownerOnly && protocol.getUuid().equals(ownerId)) {
			controller.promoteItem(protocol, resultCallback);
		} else {
			controller.repository.fetchProtocol(protocol, resultCallback);
		}
	}

	@Override
    @SuppressWarnings("unchecked")
	public void set(Object toSet, AsyncReturn completionCallback) {
		filterProtocol((ProtocolItem)toSet, completionCallback);
	}
}
