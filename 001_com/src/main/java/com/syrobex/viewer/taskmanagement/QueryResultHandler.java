/*
 * Completion callback for the start-up study query: on success it casts the result to a List of
 * study maps and passes it to processStudies.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.List;

/**
 * Hands the queried studies to the tracker.
 */
class QueryResultHandler extends CallAdapter {
	
	final ReceiveTaskTracker tracker;

	QueryResultHandler(ReceiveTaskTracker tracker) {
		this.tracker = tracker;
	}

	public void handleSuccess(Object result) {
		tracker.processStudies((List) result);
	}
	
}
