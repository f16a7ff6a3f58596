/*
 * Wraps the start-up study query as a Callable, so CallableUtilities can run it and hand the
 * returned studies stored since the given date to the result handler.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.viewer.dicomstorage.database.SeriesDatabase;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Provide callable with query in its constructor.
 */
class StudyQueryCallable implements Callable {

	final ReceiveTaskTracker tracker;
	final SeriesDatabase studyDatabase;
	final Date since;
	
	StudyQueryCallable(ReceiveTaskTracker tracker,
			SeriesDatabase studyDatabase, Date since) {
		this.tracker = tracker;
		this.studyDatabase = studyDatabase;
		this.since = since;
	}

	public Object call() throws Exception {
		// The returned object goes to QueryResultHandler, which casts it to a List of study maps.
		return studyDatabase.getStudiesSince(since, 100000);
	}
	
}
