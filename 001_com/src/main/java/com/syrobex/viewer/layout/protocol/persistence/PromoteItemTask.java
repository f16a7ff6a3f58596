package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.viewer.layout.protocol.ProtocolItem;

import java.util.concurrent.Callable;

/**
 * Holds an item and passes it to deleteProtocolNow on the async repository when called.
 */
class PromoteItemTask implements Callable {
	final ProtocolItem item;
	final AsyncProtocolItemRepository repository;

	PromoteItemTask(AsyncProtocolItemRepository repository, ProtocolItem item) {
	    this.repository = repository;
	    this.item = item;
	  }

	  public ProtocolItem execute() throws Exception {
	    return this.repository.deleteProtocolNow(this.item);
	  }

	  @Override
	  public Object call() throws Exception {
	    return execute();
	  }
}
