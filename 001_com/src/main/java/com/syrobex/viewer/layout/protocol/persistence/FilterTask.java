/*
 * Callable that has the wrapped repository reload and announce every item the predicate accepts,
 * through fireChanges, and always returns null because only the side effect matters.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.google.common.base.Predicate;

import java.util.concurrent.Callable;

class FilterTask implements Callable {
	final Predicate filter;
	  final AsyncProtocolItemRepository repository;

	  FilterTask(AsyncProtocolItemRepository repository, Predicate predicate) {
	    this.repository = repository;
	    this.filter = predicate;
	  }

	  @Override
	  public Object call() throws Exception {
		this.repository.repository.fireChanges(filter);
	    return null;
	  }
}
