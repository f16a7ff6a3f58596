/*
 * Forwards per-series results from several composite load tasks to one
 * BasicCompositeTaskController. It finishes that controller once the number of tasks that have
 * reported their final call equals the size of the pending list. Results arrive as untyped objects
 * and are cast to AbstractSeries and StudySeriesKey before being passed on.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.util.List;

final class CompositeProgressListener implements CompositeCallListener {
	final BasicCompositeTaskController controller;
	/**
	 * The caller's list of task controllers. It is read only for its current size, and the caller
	 * may still be adding to it after construction.
	 */
	final List pending;
	int completedCount;

	CompositeProgressListener(BasicCompositeTaskController controller, List pending) {
		this.controller = controller;
		this.pending = pending;
		this.completedCount = 0;
	}

	public void addSuccess(AbstractSeries result, StudySeriesKey key) {
		controller.addPartialSuccess(result, key);
	}

	public void addFailure(Exception e, StudySeriesKey key) {
		controller.addPartialException(e, key);
	}

	@Override
	public void handleCancel() {
		// Nothing to do for cancellation
	}

	@Override
	public void handleFinally() {
		completedCount++;

		// With two pending controllers, the first handleFinally makes completedCount 1 and does
		// nothing. The second makes it 2 and calls finished.
		if (completedCount == pending.size()) {
			controller.finished();
		}
	}

	@Override
	public void handlePartialException(Exception exception, Object key) {
		addFailure(exception, (StudySeriesKey) key);
	}

	@Override
	public void handlePartialSuccess(Object callResult, Object key) {
		addSuccess((AbstractSeries) callResult, (StudySeriesKey) key);
	}
}
