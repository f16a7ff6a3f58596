/*
 * Callable holding one item that, when run, hands it to saveProtocolNow on the async repository
 * and returns that result; call and execute do the same work.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.viewer.layout.protocol.ProtocolItem;

import java.util.concurrent.Callable;

class DeletePublicItemTask implements Callable {
	final ProtocolItem item;
	final AsyncProtocolItemRepository repository;

	DeletePublicItemTask(AsyncProtocolItemRepository repository, ProtocolItem item) {
	    this.repository = repository;
	    this.item = item;
	  }

	  public ProtocolItem execute() throws Exception {
	    return this.repository.saveProtocolNow(this.item);
	  }

	  @Override
	  public Object call() throws Exception {
	    return execute();
	  }
}
