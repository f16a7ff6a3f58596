/*
 * Starts the series search for the studies found by a prefetch search, using the session of the
 * SeriesLocator that owns the success handler, and returns that search's controller; an empty list
 * is still passed on.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;

class PrefetchCallable implements CompositeAsynchronousCallable
{
	final List list;
	final PrefetchSuccessHandler adapter;

	PrefetchCallable(PrefetchSuccessHandler handler, List objects)
	{
		this.adapter = handler;
		list    = objects;
	}

	///CLOVER:OFF
	@Override
	public TaskController compositeCall(CompositeCallListener listener)
	{
		return SeriesSearchController.startSearch(adapter.owner.session, list, listener);
	}
}
