/*
 * Background deletion for tasks removed from the registry: for each task handle, it deletes
 * through the DAO the outgoing series created at the task's start time.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.viewer.dicomstorage.database.DatabaseException;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeriesDao;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

class SeriesDeleteCallable implements Callable
{
	final List entries;
	final SendTaskManager owner;

	SeriesDeleteCallable(SendTaskManager manager, List entriesToRemove)
	{
		super();
		owner = manager;
		entries = entriesToRemove;
	}

	@Override
	public Object call()
		throws Exception
	{
		OutgoingSeriesDao dao = new OutgoingSeriesDao();

		for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
			TaskHandle entry = (TaskHandle) iter.next();
			try {
				// The start time was set from the series creation date, so it rebuilds the same
				// date.
				dao.deleteSeriesCreatedOn(new Date(entry.getStartTime()));
			}
			catch (DatabaseException e) {
				// A database failure for one entry is logged without the exception detail, and the
				// loop continues with the next entry.
				Viewer.Util.Log.error("Error communicating with database while trying to delete a series by date.");
			}
		}
		return null;
	}
}
