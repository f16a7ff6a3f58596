package com.syrobex.viewer.dicomsearch;

import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;

import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.List;

/**
 * Handles the result of a prefetch search by starting a task that
 * prefetches the series of the studies found.
 */
class PrefetchSuccessHandler extends CallAdapter
{
	final SeriesLocator owner;

	PrefetchSuccessHandler(SeriesLocator theLocator) {
		owner = theLocator;
	}

	@Override
	public void handleSuccess(Object theResult)
	{
		// The result is cast to a List without a check, so any other result type throws
		// ClassCastException here.
		List results = (List)theResult;
		if (results.isEmpty())
		{
			// Only clause 0 of the match is described, and an empty result is logged but still
			// handed to the prefetch task below.
			Log.warning("On a prefetch request, no study matching "
			+ LoaderUtilities.describeClause(owner.match.getClause(0))
			+ " were found; no series prefetched.");
		}
		// The prefetch runs as a new task on the owner's helper and its outcome is dropped through
		// the null listener.
		PrefetchCallable prefetchCallable = new PrefetchCallable(this, results);
		owner.helper.startNewTask(prefetchCallable, CompositeCallListener.NULL_LISTENER);
	}

}
