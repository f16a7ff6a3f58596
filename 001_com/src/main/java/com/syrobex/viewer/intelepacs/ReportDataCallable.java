package com.syrobex.viewer.intelepacs;

import DrariNix.RisDataClient.RisDataClient;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

/**
 * Fetches report data for one series from the session's report URL for its patient ID, and logs the
 * accession number first so the trace ties the fetch to a study.
 */
class ReportDataCallable implements CancellableCallable {

	private final ViewerSession session;
	private final SeriesHeader seriesHeader;

	public ReportDataCallable(ViewerSession session, SeriesHeader seriesHeader) {
		this.session = session;
		this.seriesHeader = seriesHeader;
	}

	private String getPatientIdString() {
		return session.buildReportUrl(seriesHeader.getPatientId()).toString();
	}

	@Override
	public Object call() throws Exception {
		DebugManager.getDefault().printTrace("====[ Opening Report for: " + 
				seriesHeader.getStudyAccessionNumber() + " ]====");
		
		return new RisDataClient(getPatientIdString(), DebugManager.getDefault()).getReportData();
	}

	/**
	 * A no-op: once started, the fetch runs to completion even after the task is cancelled.
	 */
	@Override
	public void cancel() {
	}

}
