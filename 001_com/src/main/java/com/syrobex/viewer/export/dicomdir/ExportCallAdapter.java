/*
 * Receives the outcome of the export call and, on success, brings up the viewer task manager; the
 * result value itself is ignored.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.taskmanagement.ViewerTaskManager;

class ExportCallAdapter extends CallAdapter {

	final SeriesExportTask exportTask;

	ExportCallAdapter(final SeriesExportTask exportTask) {
		this.exportTask = exportTask;
	}

	public void handleResult(final Void result) {
		ViewerTaskManager.show();
	}

	@Override
	public void handleSuccess(final Object result) {
		this.handleResult((Void) result);
	}

}
