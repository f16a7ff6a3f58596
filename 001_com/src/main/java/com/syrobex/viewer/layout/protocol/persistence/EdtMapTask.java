/*
 * Callable that, when run, asks the async repository to collect protocols for the EDT task kind
 * and returns that map unchanged.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import java.util.Map;
import java.util.concurrent.Callable;

class EdtMapTask implements Callable {

	final AsyncProtocolItemRepository repository;

	  EdtMapTask(AsyncProtocolItemRepository repository) {
	    this.repository = repository;
	  }

	  public Map fetchEdtMap() throws Exception {
	    return this.repository.collectProtocols(AsyncTask.EDT);
	  }

	  @Override
	  public Object call() throws Exception {
	    return fetchEdtMap();
	  }
}
