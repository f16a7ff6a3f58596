/*
 * Looks up the result communication for a worklist order by passing the order's accession number
 * to the provider given at construction.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.worklist.WorklistOrder;

/**
 * Gets the ResultCommunication object for a worklist order.
 */
public class ResultCommunicationExtractor {
	protected final CriticalResultProvider mCriticalResultProvider;

	public ResultCommunicationExtractor(CriticalResultProvider criticalResultProvider) {
		mCriticalResultProvider = criticalResultProvider;
	}

	protected ResultCommunication getResultCommunication(WorklistOrder order) {
		return mCriticalResultProvider.getResultCommunication(order.getAccessionNumber());
	}
}
