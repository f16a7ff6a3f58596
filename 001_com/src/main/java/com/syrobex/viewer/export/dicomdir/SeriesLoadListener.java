/*
 * Load listener bound to one series UID. It passes that series' outcome to the work queue on which
 * SeriesLoader.loadSeries waits, and it ignores events for every other series. A successful open
 * queues the opened series, and a failure queues an error message.
 */
package com.syrobex.viewer.export.dicomdir;

import DataStructures.WorkQueue;

import MelvaVo.Series2;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.AbstractSeries;

class SeriesLoadListener implements Viewer.Load.LoadEventListener {

	final String seriesUid;
	final WorkQueue queue;
	final SeriesLoader owner;

	SeriesLoadListener(final SeriesLoader owner, final String seriesUid, final WorkQueue queue) {
		this.owner = owner;
		this.seriesUid = seriesUid;
		this.queue = queue;
	}

	@Override
	public void onSeriesOpened(final Series2 newSeries) {
		if (seriesUid.equals(newSeries.getSeriesInstanceUid())) {
			queue.addWork(newSeries);
		}
	}

	@Override
	public void onSeriesFailed(final LocalizedMessage message, final AbstractSeries failed) {
		if (seriesUid.equals(failed.getSeriesInstanceUid())) {
			// Queues only the message text.
			queue.addWork(message.getMessage());
		}
	}

	@Override
	public void onSeriesFailed(final LocalizedMessage message, final Series2 failed) {
		if (seriesUid.equals(failed.getSeriesInstanceUid())) {
			// Queues the LocalizedMessage itself, which loadSeries then turns into text with
			// String.valueOf.
			queue.addWork(message);
		}
	}

}
