/*
 * Binds one protocol item and a completion callback to an async result. When the result arrives,
 * it reaches the controller through the owner and passes the item, the result and the callback to
 * handleSaveResult.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.ProtocolItem;

class ProtocolResultCallback implements AsyncReturn {
	final ProtocolItem protocol;
	final AsyncReturn callback;
	final ProtocolOwnerCallback owner;

	ProtocolResultCallback(final ProtocolOwnerCallback owner, final ProtocolItem protocol, final AsyncReturn callback) {
		this.owner = owner;
		this.protocol = protocol;
		this.callback = callback;
	}

	@Override
	public void set(AsyncResult toSet) {
		owner.controller.handleSaveResult(protocol, toSet, callback);
	}
}
