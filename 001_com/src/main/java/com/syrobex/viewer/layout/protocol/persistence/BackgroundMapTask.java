/*
 * Callable that, when run, asks the async repository to collect protocols for the BACKGROUND task
 * kind and returns the resulting map unchanged.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import java.util.Map;
import java.util.concurrent.Callable;

class BackgroundMapTask implements Callable {
	final AsyncProtocolItemRepository repository;

	  BackgroundMapTask(AsyncProtocolItemRepository repository) {
	    this.repository = repository;
	  }

	  public Map fetchBackgroundMap() throws Exception {
	    return this.repository.collectProtocols(AsyncTask.BACKGROUND);
	  }

	  @Override
	  public Object call() throws Exception {
	    return fetchBackgroundMap();
	  }
}
