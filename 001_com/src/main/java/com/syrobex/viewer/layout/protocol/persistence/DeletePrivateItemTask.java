/*
 * Callable holding one item that, when run, passes it to updateProtocol on the async repository
 * and returns that call's result, on whatever thread runs it.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.viewer.layout.protocol.ProtocolItem;

import java.util.concurrent.Callable;

class DeletePrivateItemTask implements Callable {
	final ProtocolItem item;
	final AsyncProtocolItemRepository repository;

	DeletePrivateItemTask(AsyncProtocolItemRepository repository, ProtocolItem item) {
	    this.repository = repository;
	    this.item = item;
	  }

	  public ProtocolItem execute() throws Exception {
	    return this.repository.updateProtocol(this.item);
	  }

	  @Override
	  public Object call() throws Exception {
	    return execute();
	  }
}
