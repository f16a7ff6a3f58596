/*
 * Wraps one item's export, with the shared export key and viewer session, as a Callable;
 * FusionSeriesGroup.exportAll runs each one inside a FutureTask on its executor.
 */
package com.syrobex.viewer.convergent;

import Viewer.Session.ViewerSession;

import java.util.concurrent.Callable;

class SeriesExportTask implements Callable
{
	final ExportableDicomItem series;
	final String exportKey;
	final ViewerSession session;
	final FusionSeriesGroup owner;

	SeriesExportTask( final FusionSeriesGroup seriesGroup, final ExportableDicomItem series, final String exportKey,
			final ViewerSession session )
	{
		this.owner = seriesGroup;
		this.series = series;
		this.exportKey = exportKey;
		this.session = session;
	}

	@Override
	public Object call() throws Exception
	{
		// Any exception from export propagates out of call and is held by the wrapping FutureTask;
		// the null return only marks completion.
		series.export( exportKey, session );
		return null;
	}
}
