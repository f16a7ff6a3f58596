/*
 * Forwards every series-queue change from the data source to ReceiveTaskTracker.onDataSourceEvent,
 * which holds all the receive-task logic; this class keeps no state.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.viewer.datasource.SeriesQueueEvent;
import com.syrobex.viewer.datasource.SeriesQueueListener;

class DataSourceListener implements SeriesQueueListener {
	
	final ReceiveTaskTracker tracker;
	
	DataSourceListener(ReceiveTaskTracker tracker) {
		this.tracker = tracker;
	}
	
	public void onQueueChanged(SeriesQueueEvent e) {
		tracker.onDataSourceEvent(e);
	}
	
}
