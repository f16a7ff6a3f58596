/*
 * Starts a report fetch for one series header as a background call. Its listener is wrapped so
 * that I/O and report-server failures reach the caller as notification exceptions, and callbacks
 * go through the event-thread invoker.
 */
package com.syrobex.viewer.intelepacs;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.SeriesTaskFactory;

public class ReportDataProvider implements SeriesTaskFactory {

	private ViewerSession session;

	public ReportDataProvider(ViewerSession session) {
		this.session = session;
	}

	@Override
	public TaskController createTask(SeriesHeader header, CallListener listener) {
		CallListener listenerWrapper = wrapListener(listener);
		return CallableUtilities.execute(new ReportDataCallable(session, header), listenerWrapper, Invoker.EVENT_THREAD_INVOKER);
	}

	private CallListener wrapListener(CallListener listener) {
		return new ReportListenerWrapper(this, listener);
	}
}
