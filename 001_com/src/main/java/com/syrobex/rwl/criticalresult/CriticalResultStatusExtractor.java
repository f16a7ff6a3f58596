/*
 * Supplies the sortable cell value for a worklist order's critical-result status. It looks up the
 * order's result communication through the inherited provider-backed lookup and maps it to a
 * status label with CriticalResultUtilities.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class CriticalResultStatusExtractor extends ResultCommunicationExtractor implements ComparableExtractor<WorklistOrder> {

	private final String mLabelNoCriticalResultFound;

	public CriticalResultStatusExtractor(final CriticalResultProvider criticalResultProvider,
			final String labelNoCriticalResultFound) {
		super(criticalResultProvider);
		mLabelNoCriticalResultFound = labelNoCriticalResultFound;
	}

	@Override
	public Comparable extractValue(final WorklistOrder worklistOrder) {
		final ResultCommunication resultCommunication = getResultCommunication(worklistOrder);
		// Orders with no result communication show the configured label, so the column never holds
		// null.
		if (resultCommunication == null) {
			return mLabelNoCriticalResultFound;
		}
		return CriticalResultUtilities.formatStatus(resultCommunication);
	}

}
