/*
 * Chained async callback that takes the PUBLIC collection from an incoming access-type map,
 * appends it to a collection supplied by the caller, and then schedules a callable on the EDT task
 * kind through the async repository.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.tools.lib.concurrent.easyasync.ChainedAsyncReturn;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

class EdtCallbackReturn extends ChainedAsyncReturn {
	final Collection items;
	final Callable callable;
	final AsyncProtocolItemRepository repository;

	EdtCallbackReturn(AsyncProtocolItemRepository repository, AsyncReturn asyncReturn, Collection items,
			Callable callable) {
		super(asyncReturn);
		this.repository = repository;
		this.items = items;
		this.callable = callable;
	}

	public void mergeThenRun(Map map, AsyncReturn asyncReturn) {
		Collection publicItems = (Collection) map.get(ProtocolItemRepository.AccessType.PUBLIC);
		// Adds into the constructor's collection itself, so anything holding that collection, such
		// as the callable, sees the public items.
		this.items.addAll(publicItems);
		this.repository.runAsync(this.callable, asyncReturn, AsyncTask.EDT);
	}

	@Override
	public void set(Object o, AsyncReturn asyncReturn) {
		mergeThenRun((Map) o, asyncReturn);
	}
}
