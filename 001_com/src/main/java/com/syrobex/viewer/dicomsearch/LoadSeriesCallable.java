/*
 * Runs for a SeriesLocator: it searches only the locator's data source with the locator's match
 * criteria and loads what is found. It returns the TaskController of that work, with batchListener
 * passed through for its results.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.Collections;

/**
 * Searches the SeriesLocator's data source with its match criteria
 * and loads the results.
 */
class LoadSeriesCallable implements AsynchronousCallable
{
	final SeriesLocator owner;

	LoadSeriesCallable(SeriesLocator anOwner) {
		owner = anOwner;
	}

	@Override
	public TaskController call(CallListener batchListener)
	{
		return LoaderUtilities.searchAndLoad(this.owner.match, Collections.singletonList(this.owner.dataSource), batchListener);
	}
}
