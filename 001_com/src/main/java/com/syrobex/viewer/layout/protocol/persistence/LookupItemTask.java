/*
 * Callable that resolves a UUID to an item through the wrapped repository's findItem and then
 * passes that item to removeProtocolNow on the async repository, returning its result.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.viewer.layout.protocol.ProtocolItem;

import java.util.UUID;
import java.util.concurrent.Callable;

class LookupItemTask implements Callable {
	final UUID uuid;
	  final AsyncProtocolItemRepository repository;

	  LookupItemTask(AsyncProtocolItemRepository repository, UUID uuid) {
	    this.repository = repository;
	    this.uuid = uuid;
	  }

	  public ProtocolItem execute() throws Exception {
	    // findItem yields null for an unknown UUID, and that null is passed on as is.
	    ProtocolItem item = this.repository.repository.findItem(this.uuid);
	    return this.repository.removeProtocolNow(item);
	  }

	  @Override
	  public Object call() throws Exception {
	    return execute();
	  }
}
