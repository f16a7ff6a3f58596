/*
 * Background step of cancelling a send task: calls the outgoing-series DAO to cancel series by
 * creation date, using the date held by the owning cancellable, and returns nothing.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.viewer.dicomstorage.database.OutgoingSeriesDao;

import java.util.concurrent.Callable;

class CancelEntryCallable implements Callable
{
	final CancelEntryCancellable entry;

	CancelEntryCallable(CancelEntryCancellable cancellable)
	{
		super();
		entry = cancellable;
	}

	@Override
	public Object call()
		throws Exception
	{
		new OutgoingSeriesDao().cancelSeriesCreatedOn(entry.date);
		return null;
	}
}
