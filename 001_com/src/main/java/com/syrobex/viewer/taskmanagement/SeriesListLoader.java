/*
 * Loads every outgoing series in the background for SendTaskManager.refresh. cancel only sets a
 * flag, and call checks that flag once before querying, so a cancel that comes after the query has
 * started does not stop it.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeriesDao;

class SeriesListLoader implements CancellableCallable
{
	final SendTaskManager owner;
	/**
	 * Volatile because cancel and call can run on different threads.
	 */
	volatile boolean cancelled;

	SeriesListLoader(SendTaskManager manager)
	{
		super();
		owner = manager;
		cancelled = false;
	}

	@Override
	public Object call()
		throws Exception
	{
		if (cancelled) {
			throw new CancellationException();
		}

		return new OutgoingSeriesDao().getAllSeries();
	}

	@Override
	public void cancel()
	{
		cancelled = true;
	}
}
