/*
 * Callable that records the given series UIDs as pending outgoing series through
 * SeriesExportTask.createOutgoingSeries, which then starts the store; it returns null.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;

import java.util.List;
import java.util.concurrent.Callable;

class ExportCallable implements Callable {

	final List seriesUids;
	final SeriesExportTask exportTask;

	ExportCallable(final SeriesExportTask exportTask, final List seriesUids) {
		this.exportTask = exportTask;
		this.seriesUids = seriesUids;
	}

	public Void runExport() throws Exception {
		exportTask.createOutgoingSeries(OutgoingSeries.PENDING, seriesUids);
		return null;
	}

	@Override
	public Object call() throws Exception {
		return runExport();
	}
}
