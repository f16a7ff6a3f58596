/*
 * Tracks a multi-series retrieval. Each finished series, whether it succeeded or failed, is
 * requested for immediate loading. A single message is logged at the end if any series failed.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.CentralErrorReporter;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;

final class SeriesRetrieveCallAdapter extends CompositeCallAdapter
{
	/**
	 * Set by any partial failure and read only in handleFinally, so one message covers all
	 * failures.
	 */
	boolean hadFailure = false;
	final ViewerSession session;

	SeriesRetrieveCallAdapter(ViewerSession session) {
		this.session = session;
	}

	public void handlePartialSuccess( Object index, Object obj )
	{
		RelatedSeriesMenus.selectSeries( (DataModel) obj );
	}

	public void handlePartialException( Exception e, Object obj )
	{
		RelatedSeriesMenus.selectSeries( (DataModel) obj );
		hadFailure = true;
	}

	public void handleFinally()
	{
		if ( hadFailure )
		{
			CentralErrorReporter.getInstance().logMessage( session, "An error occurred while retrieving series, some series might not have been retrieved." );
		}
	}
}
