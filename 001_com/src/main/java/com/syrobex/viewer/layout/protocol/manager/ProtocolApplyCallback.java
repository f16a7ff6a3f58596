/*
 * A chained async step that takes the incoming protocol item and asks the controller's repository
 * to save it. It hands over the completion callback, so the save reports the result itself.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.tools.lib.concurrent.easyasync.ChainedAsyncReturn;
import com.syrobex.viewer.layout.protocol.ProtocolItem;

class ProtocolApplyCallback extends ChainedAsyncReturn {
	final LibraryActionsController controller;

	ProtocolApplyCallback(final LibraryActionsController controller, final AsyncReturn callback) {
		super(callback);
		this.controller = controller;
	}

	public void handleProtocol(final ProtocolItem protocol, final AsyncReturn callback) {
		controller.repository.saveProtocol(protocol, callback);
	}

	@Override
    @SuppressWarnings("unchecked")
	public void set(Object toSet, AsyncReturn completionCallback) {
		// A value that is not a ProtocolItem fails this cast.
		handleProtocol((ProtocolItem)toSet, completionCallback);
	}
}
