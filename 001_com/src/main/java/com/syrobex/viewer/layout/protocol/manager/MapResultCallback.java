/*
 * A chained async step that receives a map and applies it as state to the controller's library
 * model. It then passes the same map on as a successful result to the completion callback.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.tools.lib.concurrent.easyasync.ChainedAsyncReturn;

import java.util.Map;

class MapResultCallback extends ChainedAsyncReturn {
	final LibraryActionsController controller;

	MapResultCallback(final LibraryActionsController controller, final AsyncReturn callback) {
		super(callback);
		this.controller = controller;
	}

	public void handleMap(final Map protocols, final AsyncReturn callback) {
		controller.libraryModel.applyState(protocols);
		callback.set(AsyncResult.result(protocols));
	}

	@Override
    @SuppressWarnings("unchecked")
	public void set(Object toSet, AsyncReturn completionCallback) {
		// A non-null value that is not a Map fails this cast with a ClassCastException.
		Map protocols = (Map)toSet;
		handleMap(protocols, completionCallback);
	}
}
